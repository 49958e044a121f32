package com.brabeza.spv;

// A query sent to the schedule server for a connection
public class FilterRequest {

    private final int connectionId;
    private final FilterQuery query;

    public FilterRequest(int connectionId, FilterQuery query) {
        this.connectionId = connectionId;
        this.query = query;
    }
}
