/*
 * Models an offer response: a status string plus a list of offer and price pairs.
 */
package com.DraleTo.Models;

import java.util.List;

public class RofferResponseBean {

    private String Status;
    /**
     * Null until setDescription runs; the setter stores the list reference it is handed.
     */
    private List<DescriptionBean> Description;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public List<DescriptionBean> getDescription() {
        return Description;
    }

    public void setDescription(List<DescriptionBean> Description) {
        this.Description = Description;
    }

    /**
     * Being static, DescriptionBean can be created without a RofferResponseBean instance.
     */
    public static class DescriptionBean {

        /**
         * Both the offer text and the price are plain strings, so the price is not numeric here.
         */
        private String Offer;
        private String Price;


        public String getPrice() {
            return Price;
        }

        public void setPrice(String Price) {
            this.Price = Price;
        }

        public String getOffer() {
            return Offer;
        }

        public void setOffer(String Offer) {
            this.Offer = Offer;
        }
    }
}
