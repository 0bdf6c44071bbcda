/*
 * Stand-in for the purchase SDK's entry point (mm.purchasesdk), which no registry serves. It does
 * no billing: init reports to the listener that it finished, and every order is answered unpaid,
 * so nothing is ever bought. Only a test's own call to answerPaid makes an order answer paid.
 */
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {
	public static final int INIT_FINISHED = 100;
	public static final int PAID = 102;
	public static final int NOT_PAID = 401;

	private static Purchase instance;
	private boolean initialised;
	private boolean paid;
	private int orders;

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, a_2 listener) {
		initialised = true;
		listener.a(INIT_FINISHED);
	}

	public boolean isInitialised() {
		return initialised;
	}

	/** For a test only: the next orders are answered paid (true) or unpaid (false). */
	public void answerPaid(boolean paid) {
		this.paid = paid;
	}

	public String order(Context context, String payCode, a_2 listener) {
		String tradeId = "stand-in-" + (++orders);
		HashMap<String, String> extras = new HashMap<String, String>();
		extras.put("Paycode", payCode);
		extras.put("TradeID", tradeId);
		listener.a(paid ? PAID : NOT_PAID, extras);
		return tradeId;
	}
}
