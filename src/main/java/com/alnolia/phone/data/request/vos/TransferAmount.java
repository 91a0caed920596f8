package com.alnolia.phone.data.request.vos;

/**
 * One transfer choice: the amount and the number of red packages it makes.
 */
public class TransferAmount {

    private int amount;
    private int total;

    public int getAmount() {
        return amount;
    }

    public int getTotal() {
        return total;
    }
}
