package com.jaltanex.angela.models.ledger;

import com.jaltanex.angela.models.PaginateData;
import com.jaltanex.angela.models.sqlite.LedgerInnerObjectData;

import java.util.ArrayList;

/**
 * Answer of the passbook endpoint: one page of coin transactions.
 */
public class Ledger {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        /**
         * Passbook rows come in the same type the local store keeps.
         */
        public ArrayList<LedgerInnerObjectData> list;
        public PaginateData paginate_data;
    }
}
