package app.ui;

import java.util.Hashtable;

/**
 * A Type 2 request: fetches several assets (templates, images) at once; the
 * server answers with a multipart body, one part per asset id.
 */
public final class BatchRequest extends BaseNode {
    // the assets to fetch: asset id -> AssetMeta
    public Hashtable items;

    public BatchRequest() {
        this.name = "data2";
    }
}
