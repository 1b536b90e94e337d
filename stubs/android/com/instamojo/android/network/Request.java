/* Stand-in for the Instamojo SDK's order request (billing, not served): creates no order at a
   payment server and hands the order back for the payment screen. */
package com.instamojo.android.network;

import com.instamojo.android.callbacks.OrderRequestCallBack;
import com.instamojo.android.models.Order;

public class Request {
    private final Order order;
    private final OrderRequestCallBack callBack;

    public Request(Order order, OrderRequestCallBack callBack) {
        this.order = order;
        this.callBack = callBack;
    }

    public void execute() {
        // This stub calls back at once on the caller's thread, whereas the SDK first sends the
        // order to the payment server.
        callBack.onFinish(order, null);
    }
}
