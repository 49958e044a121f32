package com.brabeza.spv;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the session with the schedule server, which is not part of this program.
 * There is no server here: the connection is never open, and requests are only kept.
 */
public class Session {

    private static final Session instance = new Session();

    private final Connection connection = new Connection();

    public static Session getInstance() {
        return instance;
    }

    public Connection getConnection() {
        return connection;
    }

    public static class Connection {

        private final List<FilterRequest> sent = new ArrayList<FilterRequest>();

        public int getId() {
            return 0;
        }

        public boolean isOpen() {
            return false;
        }

        public void send(FilterRequest request) {
            sent.add(request);
        }
    }
}
