package com.prilenex.callcenter.customer.model;

/**
 * The answer of Customer/Accept and Customer/LightingPay, read by Gson. Field names are the JSON
 * keys: {"StatusCode":200, "Message":"...", "Data":{"PaymentType":3, "OrderNo":"...", ...}}.
 */
public class JsonModel {
    /**
     * Field names must match the JSON keys exactly, because Gson maps by name. Renaming one leaves
     * it null or 0.
     */
    private DataEntity Data;

    public DataEntity getData() {
        return Data;
    }

    /**
     * How to pay the order: PaymentType 1 = on delivery, 2 = Alipay (AliPayInfo is the signed
     * order string), 3 = WeChat (the prepay fields).
     */
    public static class DataEntity {
        /**
         * A missing PaymentType leaves 0, which is none of the values 1, 2 or 3.
         */
        private int PaymentType;
        private String OrderNo;
        private String AppId;
        private String PartnerId;
        private String PrepayId;
        private String TimeStamp;
        private String NonceStr;
        private String Sign;
        private String Package;
        private String AliPayInfo;

        public int getPaymentType() {
            return PaymentType;
        }

        public String getOrderNo() {
            return OrderNo;
        }

        public String getAppId() {
            return AppId;
        }

        public String getPartnerId() {
            return PartnerId;
        }

        public String getPrepayId() {
            return PrepayId;
        }

        public String getTimeStamp() {
            return TimeStamp;
        }

        public String getNonceStr() {
            return NonceStr;
        }

        public String getSign() {
            return Sign;
        }

        public String getPackage() {
            return Package;
        }

        public String getAliPayInfo() {
            return AliPayInfo;
        }
    }
}
