/*
 * Stand-in for the purchase SDK's listener interface (mm.purchasesdk), which no registry serves.
 * Only the four callbacks that PurchaseListener implements.
 */
package mm.purchasesdk;

import java.util.HashMap;

public interface a_2 {
	/** Init finished with a status code. */
	void a(int code);

	/** Order finished with a status code and the order's details. */
	void a(int code, HashMap extras);

	/** Unsubscribe finished. */
	void b(int code);

	/** Query finished with a status code and the details. */
	void b(int code, HashMap extras);
}
