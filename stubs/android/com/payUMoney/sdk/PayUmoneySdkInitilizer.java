/* Stand-in for PayUmoney's SDK (billing, not served): only collects the payment parameters. */
package com.payUMoney.sdk;

import java.util.HashMap;
import java.util.Map;

public class PayUmoneySdkInitilizer {
    public static class PaymentParam {
        private final Map<String, String> params;

        PaymentParam(Map<String, String> params) {
            this.params = params;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public static class Builder {
            private final Map<String, String> params = new HashMap<>();

            private Builder put(String key, Object value) {
                params.put(key, String.valueOf(value));
                return this;
            }

            public Builder setAmount(double amount) { return put("amount", amount); }
            public Builder setTnxId(String txnId) { return put("txnid", txnId); }
            public Builder setPhone(String phone) { return put("phone", phone); }
            public Builder setProductName(String name) { return put("productinfo", name); }
            public Builder setFirstName(String name) { return put("firstname", name); }
            public Builder setEmail(String email) { return put("email", email); }
            public Builder setsUrl(String url) { return put("surl", url); }
            public Builder setfUrl(String url) { return put("furl", url); }
            public Builder setUdf1(String udf) { return put("udf1", udf); }
            public Builder setUdf2(String udf) { return put("udf2", udf); }
            public Builder setUdf3(String udf) { return put("udf3", udf); }
            public Builder setUdf4(String udf) { return put("udf4", udf); }
            public Builder setUdf5(String udf) { return put("udf5", udf); }
            public Builder setIsDebug(boolean debug) { return put("debug", debug); }
            public Builder setKey(String key) { return put("key", key); }
            public Builder setMerchantId(String id) { return put("merchantId", id); }

            public PaymentParam build() {
                return new PaymentParam(params);
            }
        }
    }
}
