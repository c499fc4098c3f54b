package app.ui;

/**
 * A request item for Type 1 requests. The name of the request must be
 * one of the following: "man", "ttl", "svr", "sim", "mc" or "mr".
 */
public final class Type1Request extends BaseNode {

    public Type1Request(String name) {
        if (!(name.equals("man")
                || name.equals("ttl")
                || name.equals("svr")
                || name.equals("sim")
                || name.equals("mc")
                || name.equals("mr"))) {
            throw new IllegalArgumentException("Unsupported request type for Type 1 request.");
        }
        this.name = name;
    }
}
