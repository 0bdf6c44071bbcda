/*
 * Stand-in for the purchase SDK's status texts (mm.purchasesdk), which no registry serves:
 * the text for each code that the stand-in Purchase answers with.
 */
package mm.purchasesdk;

public class b_2 {
	public static String a(int code) {
		switch (code) {
		case Purchase.INIT_FINISHED:
			return "初始化完成（离线替身）";
		case Purchase.PAID:
			return "订购成功";
		case Purchase.NOT_PAID:
			return "未付款，订购未完成";
		default:
			return "未知状态 " + code;
		}
	}
}
