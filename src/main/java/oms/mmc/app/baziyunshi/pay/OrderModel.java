/*
 * Holds one page of the server's order list as parsed from JSON: a list of OrderData records, a
 * MetaModel whose PaginationModel gives the page counts, plus a code and message.
 * OrderMigrationService reads the current and total pages from meta.pagination to choose which
 * further pages to fetch, then hands each OrderData to BaziPayApi.buildUploadOrderModel.
 * @SerializedName maps snake_case JSON keys onto camelCase fields; fields without it use their own
 * names as keys. All four classes are Serializable with fixed serialVersionUID values.
 */
package oms.mmc.app.baziyunshi.pay;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 用户购买的订单信息实体模型
 */
public class OrderModel implements Serializable {

    /**
     * A fixed value keeps stored serialized copies readable while the field layout stays
     * compatible; changing it makes Java serialization reject older copies with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -3014361451110140272L;

    /**
     * Null when the response has no data key; the migration service checks for null and empty
     * before iterating.
     */
    private List<OrderData> data;
    /**
     * A null meta, or a meta whose pagination is null, makes the migration service stop before
     * uploading anything.
     */
    private MetaModel meta;
    /**
     * code and msg are kept as parsed; the migration service reads neither of them.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller alter this model.
     */
    public List<OrderData> getData() {
        return data;
    }

    public MetaModel getMeta() {
        return meta;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Setters overwrite without checks; setting data or meta to null reproduces the cases the
     * migration service treats as an empty or missing page.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<OrderData> data) {
        this.data = data;
    }

    public void setMeta(MetaModel meta) {
        this.meta = meta;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * One order record. Fields get no validation, so any String field can be null and any int
     * field 0 when its key is absent.
     */
    public static class OrderData implements Serializable{

        private static final long serialVersionUID = 1903104407845865378L;

        /**
         * Money values stay text, here and in receiptAmount, so this class does no number parsing
         * or rounding.
         */
        private String amount;
        /**
         * Held as an int here but as a String in ProductModel, so the same app_id key is typed
         * differently at the two levels.
         */
        @SerializedName("app_id")
        private int appId;
        @SerializedName("app_version")
        private String appVersion;
        /**
         * Timestamps, here and in the other *_at fields, are stored as the server's raw strings;
         * nothing here parses or compares them.
         */
        @SerializedName("created_at")
        private String createdAt;
        private String currency;
        private String description;
        @SerializedName("expired_at")
        private String expiredAt;
        /**
         * The order id is a String, while productId and userId are ints.
         */
        private String id;
        /**
         * The is_* flags are Strings, not booleans, so callers must compare their text; a missing
         * key leaves null rather than false.
         */
        @SerializedName("is_blocked")
        private String isBlocked;
        @SerializedName("is_expired")
        private String isExpired;
        @SerializedName("is_locked")
        private String isLocked;
        @SerializedName("is_paid")
        private String isPaid;
        /**
         * Kept as one string; any structure inside it is not parsed by this class.
         */
        @SerializedName("json_attributes")
        private String jsonAttributes;
        @SerializedName("last_locked_at")
        private String lastLockedAt;
        @SerializedName("last_unlocked_at")
        private String lastUnlockedAt;
        @SerializedName("paid_at")
        private String paidAt;
        @SerializedName("payment_id")
        private String paymentId;
        /**
         * Nested product object, null when its key is absent; it is separate from productId, which
         * stays 0 in that case.
         */
        private ProductModel product;
        @SerializedName("product_id")
        private int productId;
        @SerializedName("receipt_amount")
        private String receiptAmount;
        @SerializedName("receipt_currency")
        private String receiptCurrency;
        private String subject;
        @SerializedName("updated_at")
        private String updatedAt;
        @SerializedName("user_id")
        private int userId;

        public String getAmount() {
            return amount;
        }

        public int getAppId() {
            return appId;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getCurrency() {
            return currency;
        }

        public String getDescription() {
            return description;
        }

        public String getExpiredAt() {
            return expiredAt;
        }

        public String getId() {
            return id;
        }

        public String getIsBlocked() {
            return isBlocked;
        }

        public String getIsExpired() {
            return isExpired;
        }

        public String getIsLocked() {
            return isLocked;
        }

        public String getIsPaid() {
            return isPaid;
        }

        public String getJsonAttributes() {
            return jsonAttributes;
        }

        public String getLastLockedAt() {
            return lastLockedAt;
        }

        public String getLastUnlockedAt() {
            return lastUnlockedAt;
        }

        public String getPaidAt() {
            return paidAt;
        }

        public String getPaymentId() {
            return paymentId;
        }

        public ProductModel getProduct() {
            return product;
        }

        public int getProductId() {
            return productId;
        }

        public String getReceiptAmount() {
            return receiptAmount;
        }

        public String getReceiptCurrency() {
            return receiptCurrency;
        }

        public String getSubject() {
            return subject;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public int getUserId() {
            return userId;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setAppId(int appId) {
            this.appId = appId;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setExpiredAt(String expiredAt) {
            this.expiredAt = expiredAt;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsBlocked(String isBlocked) {
            this.isBlocked = isBlocked;
        }

        public void setIsExpired(String isExpired) {
            this.isExpired = isExpired;
        }

        public void setIsLocked(String isLocked) {
            this.isLocked = isLocked;
        }

        public void setIsPaid(String isPaid) {
            this.isPaid = isPaid;
        }

        public void setJsonAttributes(String jsonAttributes) {
            this.jsonAttributes = jsonAttributes;
        }

        public void setLastLockedAt(String lastLockedAt) {
            this.lastLockedAt = lastLockedAt;
        }

        public void setLastUnlockedAt(String lastUnlockedAt) {
            this.lastUnlockedAt = lastUnlockedAt;
        }

        public void setPaidAt(String paidAt) {
            this.paidAt = paidAt;
        }

        public void setPaymentId(String paymentId) {
            this.paymentId = paymentId;
        }

        public void setProduct(ProductModel product) {
            this.product = product;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public void setReceiptAmount(String receiptAmount) {
            this.receiptAmount = receiptAmount;
        }

        public void setReceiptCurrency(String receiptCurrency) {
            this.receiptCurrency = receiptCurrency;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        /**
         * Product attached to an order. Every field is a String, including app_id and id, which
         * OrderData holds as the ints appId and productId.
         */
        public static class ProductModel implements Serializable {

            private static final long serialVersionUID = -3144680048273742883L;

            private String amount;
            @SerializedName("app_id")
            private String appId;
            private String currency;
            private String description;
            @SerializedName("iap_product")
            private String iapProduct;
            private String id;
            private String name;
            @SerializedName("prototype_id")
            private String prototypeId;

            public String getAmount() {
                return amount;
            }

            public String getAppId() {
                return appId;
            }

            public String getCurrency() {
                return currency;
            }

            public String getDescription() {
                return description;
            }

            public String getIapProduct() {
                return iapProduct;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPrototypeId() {
                return prototypeId;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setIapProduct(String iapProduct) {
                this.iapProduct = iapProduct;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPrototypeId(String prototypeId) {
                this.prototypeId = prototypeId;
            }
        }
    }

    /**
     * Wrapper for response metadata holding only pagination; a null value here stops the migration
     * service.
     */
    public static class MetaModel implements Serializable {

        private static final long serialVersionUID = -3001403879318996314L;

        private PaginationModel pagination;

        public PaginationModel getPagination() {
            return pagination;
        }

        public void setPagination(PaginationModel pagination) {
            this.pagination = pagination;
        }

        /**
         * Page counters for the order list. currentPage and totalPages drive the fetch loop in the
         * migration service: with currentPage 2 and totalPages 2 no further page is requested, and
         * totalPages 0 likewise requests nothing beyond the first response.
         */
        public static class PaginationModel implements Serializable {

            private static final long serialVersionUID = -3113099521670721584L;

            /**
             * count, perPage and total are stored but not read by the migration service; each
             * stays 0 if its key is absent.
             */
            private int count;
            @SerializedName("current_page")
            private int currentPage;
            @SerializedName("per_page")
            private int perPage;
            private int total;
            @SerializedName("total_pages")
            private int totalPages;

            public int getCount() {
                return count;
            }

            public int getCurrentPage() {
                return currentPage;
            }

            public int getPerPage() {
                return perPage;
            }

            public int getTotal() {
                return total;
            }

            public int getTotalPages() {
                return totalPages;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public void setCurrentPage(int currentPage) {
                this.currentPage = currentPage;
            }

            public void setPerPage(int perPage) {
                this.perPage = perPage;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public void setTotalPages(int totalPages) {
                this.totalPages = totalPages;
            }
        }
    }
}
