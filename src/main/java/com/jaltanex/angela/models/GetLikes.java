package com.jaltanex.angela.models;

import java.util.ArrayList;

/**
 * Answer of the content likes endpoint: one page of the fans who liked a content.
 */
public class GetLikes {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public ArrayList<LikesInfo> list;
        /**
         * A null paginate_data ends paging in ViewLikesActivity. Otherwise last_page decides it.
         */
        public PaginateData paginate_data;
    }
}
