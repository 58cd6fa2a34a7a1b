package com.belviro.android.tradecircle;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belviro.stubs.server.StandInServers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** What the trade-circle tests tell the HTTP stand-in and read back from it. */
public final class TradeServer {

    /** EXHIBATION_HOST's path on the stand-in. */
    public static final String EXH = "/exhibition";

    private TradeServer() {
    }

    /** Loads a seed document (lists, data, replies) into the running stand-in. */
    public static void seed(String json) throws Exception {
        File seed = File.createTempFile("tradecircle", ".json");
        seed.deleteOnExit();
        Files.write(seed.toPath(), json.getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(seed);
    }

    /** The path's list reply holds these records (JSON objects, comma separated). */
    public static void list(String path, String records) throws Exception {
        seed("{\"lists\":{\"" + EXH + path + "\":\"rows\"},\"data\":{\"rows\":[" + records + "]}}");
    }

    /** n exhibitions of demo01's, ids 1 to n, named 展会1 to 展会n (records for list()). */
    public static String exhibitions(int n) {
        List<String> rows = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            rows.add("{\"id\":" + i + ",\"name\":\"展会" + i + "\",\"username\":\"demo01\",\"status\":1,\"boothnum\":5}");
        }
        return String.join(",", rows);
    }

    /** Taps a list's "load more" footer, its last row. */
    public static void loadMore(ListView list) {
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    /** The POSTs the stand-in received on a path, each as "POST path {params}". */
    public static List<String> requests(String path) {
        List<String> found = new ArrayList<>();
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.startsWith("POST " + EXH + path + " ") || line.startsWith("GET " + EXH + path + " ")) {
                found.add(line);
            }
        }
        return found;
    }

    /** The last request on a path, or "" if there was none. */
    public static String last(String path) {
        List<String> found = requests(path);
        return found.isEmpty() ? "" : found.get(found.size() - 1);
    }

    /** The rows of a list, without the pull-to-refresh header and footer. */
    public static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Number of rows a list shows (0 while it has no adapter). */
    public static int count(ListView list) {
        return list.getAdapter() == null ? 0 : rows(list).getCount();
    }
}
