/*
 * Stand-in for the app's remote API (config index, catalogue, video info, HLS streams, images and
 * search), which can't be had here. It serves on 127.0.0.1:80 the shapes of README.md's
 * "Catalogue JSON contract" and computes every answer from a catalogue data file (catalogue.json
 * beside this file, or the file main() is given) and the request's parameters. In the data file
 * a set's videos are listed newest first, as the newest-video query (no em) and the playlists
 * answer them; the episode lists (em=01) answer them in episode order, first episode first; "rec"
 * names the videos a set recommends, in the order em=02 answers them; "img" is an image name,
 * answered as a solid-colour PNG.
 */
package catalogue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class CatalogueServer {

	static final String SERV = "http://serv.cbox.ixtato.cn";
	static final String SEARCH_PATH = "/service/cbox_cntv_port.php";
	static final String SEARCH_URL = "http://so.ixtato.cn" + SEARCH_PATH + "?";
	static final String HOTWORDS_PATH = "/json/sousuo/yidongkehuduan/nrrc/index.json";
	/** The HLS variants in bit/s, one in each of the player's quality bands (流畅, 高清, 超清). */
	static final int[] BANDWIDTHS = { 300000, 800000, 1500000 };
	static final int SEGMENT_SECONDS = 10;
	static final Map<String, Object> ERROR = obj("errcode", "404");

	private static HttpServer server;
	private static ExecutorService executor;

	private final Map<String, Object> data;
	private final Map<String, Map<String, Object>> sets = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, Map<String, Object>> videos = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, Map<String, Object>> setOfVideo = new LinkedHashMap<String, Map<String, Object>>();
	/** Searches served (first pages only), by key, in the order first asked. */
	private final Map<String, Integer> searches = new LinkedHashMap<String, Integer>();

	@SuppressWarnings("unchecked")
	CatalogueServer(String json) {
		data = (Map<String, Object>) new JsonReader(json).value();
		for (Map<String, Object> set : maps(data.get("sets"))) {
			sets.put(str(set, "vsid"), set);
			for (Map<String, Object> video : maps(set.get("videos"))) {
				videos.put(str(video, "vid"), video);
				setOfVideo.put(str(video, "vid"), set);
			}
		}
	}

	/** Serves the data file at dataFile (null: the catalogue.json beside this class) on 127.0.0.1:80. */
	public static synchronized void start(String dataFile) throws IOException {
		stop();
		InputStream in = dataFile == null ? CatalogueServer.class.getResourceAsStream("catalogue.json")
				: new FileInputStream(dataFile);
		final CatalogueServer catalogue;
		try {
			catalogue = new CatalogueServer(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} finally {
			in.close();
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", catalogue::handle);
		executor = Executors.newFixedThreadPool(4);
		server.setExecutor(executor);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdown();
			server = null;
		}
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? args[0] : null);
		System.out.println("Catalogue server (stand-in for the remote API) on http://127.0.0.1:80");
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		Object answer = answer(path, query(uri.getRawQuery()));
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = answer instanceof byte[] ? (byte[]) answer
				: (answer instanceof String ? (String) answer : json(answer)).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", path.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
				: path.endsWith(".ts") ? "video/mp2t" : path.endsWith(".png") ? "image/png"
				: "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		exchange.close();
	}

	/** A JSON answer (maps and lists), a playlist's text, bytes, or null for "not found". */
	private Object answer(String path, Map<String, String> q) throws IOException {
		if (path.equals("/json/qita/yidongzhupeizhi/index.json")) {
			return config();
		} else if (path.equals("/vod/index.json")) {
			return categoryList();
		} else if (path.equals("/vod/erji.json")) {
			return erji(q.get("cid"));
		} else if (path.equals("/vod/filter.json")) {
			return filters(q.get("cid"));
		} else if (path.equals("/vod/vset.json")) {
			return setsByType(q);
		} else if (path.equals("/vod/catlist.json")) {
			return playlistsByType(q);
		} else if (path.equals("/vod/playlist.json")) {
			return playlist(q.get("vsid"));
		} else if (path.equals("/vod/vlist.json")) {
			return videoList(q);
		} else if (path.equals("/vod/info.json")) {
			return videoInfo(q.get("pid"));
		} else if (path.equals(SEARCH_PATH)) {
			return search(q);
		} else if (path.equals(HOTWORDS_PATH)) {
			return hotWords();
		} else if (path.startsWith("/hls/")) {
			return hls(path.substring(5).split("/"));
		} else if (path.startsWith("/img/") && path.endsWith(".png")) {
			return png(path.substring(5, path.length() - 4));
		}
		return null;
	}

	/** The PathUrl list: every URL on this server; the ones the app appends to end in "?". */
	private Object config() {
		String index = SERV + "/vod/index.json";
		String[] pairs = { "newdianbo_url", index, "tjindex_url", index, "tjindex2_url", index,
				"dianbo_index", index, "vset_url", SERV + "/vod/vset.json?", "vlist_url",
				SERV + "/vod/vlist.json?", "dianbo_url", SERV + "/vod/info.json?", "so_url", SEARCH_URL,
				"sotv_url", SEARCH_URL, "hotwords_url", SERV + HOTWORDS_PATH };
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			list.add(obj("title", pairs[i], "url", pairs[i + 1]));
		}
		return obj("data", list);
	}

	private Object categoryList() {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> c : maps(data.get("categories"))) {
			list.add(obj("title", c.get("title"), "listUrl", SERV + "/vod/erji.json?cid=" + c.get("cid"),
					"cid", "cid=" + c.get("cid"), "category", c.get("category"), "order", list.size() + 1));
		}
		return obj("data", obj("title", data.get("title"), "categoryList", list));
	}

	private Object erji(String cid) {
		Map<String, Object> c = category(cid);
		if (c == null) {
			return ERROR;
		}
		List<Object> banner = new ArrayList<Object>();
		for (Object vsid : (List<?>) c.get("banner")) {
			banner.add(item(sets.get(vsid), banner.size() + 1));
		}
		List<Object> grid = new ArrayList<Object>();
		for (Map<String, Object> set : setsOf(cid, Collections.<String, String> emptyMap())) {
			grid.add(item(set, grid.size() + 1));
		}
		return obj("data", obj("title", c.get("title"), "filterUrl", SERV + "/vod/filter.json?cid=" + cid,
				"bigImg", banner, "itemList", grid));
	}

	private Object filters(String cid) throws UnsupportedEncodingException {
		Map<String, Object> c = category(cid);
		if (c == null) {
			return ERROR;
		}
		List<Object> groups = new ArrayList<Object>();
		for (Map<String, Object> g : maps(c.get("filters"))) {
			List<Object> items = new ArrayList<Object>();
			for (Object type : (List<?>) g.get("items")) {
				items.add(obj("title", type, "stype", type, "listUrl", SERV + "/vod/catlist.json?cid=" + cid
						+ "&" + g.get("type") + "=" + URLEncoder.encode((String) type, "UTF-8"),
						"order", items.size() + 1));
			}
			groups.add(obj("title", g.get("title"), "type", g.get("type"), "order", groups.size() + 1,
					"is_show", "1", "items", items));
		}
		return obj("data", groups);
	}

	/** Mode 2, per type: the sets of a category whose type fields match the query, n/p paged. */
	private Object setsByType(Map<String, String> q) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> set : page(setsOf(q.get("cid"), q), q.get("n"), q.get("p"), Integer.MAX_VALUE)) {
			list.add(setDetail(set));
		}
		return list.isEmpty() ? ERROR : obj("data", obj("detaiItems", list));
	}

	/** Mode 3, per type: the same sets as playlists. */
	private Object playlistsByType(Map<String, String> q) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> set : setsOf(q.get("cid"), q)) {
			list.add(obj("title", set.get("name"), "imgUrl", img(set), "listUrl", playlistUrl(set)));
		}
		return obj("data", obj("items", list));
	}

	private Object playlist(String vsid) {
		Map<String, Object> set = sets.get(vsid);
		return set == null ? ERROR : obj("data", obj("title", set.get("name"), "imgUrl", img(set),
				"brief", "<p>" + set.get("desc") + "</p>", "videoItems", videoItems(maps(set.get("videos")))));
	}

	/**
	 * em=01 the set's episodes in episode order, em=02 its recommendations, no em its videos newest
	 * first; n/p paged, videoCount over all pages.
	 */
	private Object videoList(Map<String, String> q) {
		Map<String, Object> set = sets.get(q.get("vsid"));
		if (set == null) {
			return ERROR;
		}
		List<Map<String, Object>> list = maps(set.get("videos"));
		if ("01".equals(q.get("em"))) {
			list = new ArrayList<Map<String, Object>>(list);
			Collections.reverse(list);
		} else if ("02".equals(q.get("em"))) {
			list = new ArrayList<Map<String, Object>>();
			for (Object vid : (List<?>) set.get("rec")) {
				list.add(videos.get(vid));
			}
		}
		return obj("data", obj("videoSetItems", setDetail(set), "videoCount", list.size(), "videoItems",
				videoItems(page(list, q.get("n"), q.get("p"), 20))));
	}

	private Object videoInfo(String pid) {
		return videos.containsKey(pid) ? obj("data", obj("hls_url", SERV + "/hls/" + pid + "/master.m3u8",
				"webUrl", playlistUrl(setOfVideo.get(pid)), "public", "0")) : ERROR;
	}

	/**
	 * pid/master.m3u8 (the variants), pid/kbps/index.m3u8 (a variant: 10 s segments whose
	 * durations add up to the video's) and pid/kbps/n.ts (a segment's generated bytes).
	 */
	private Object hls(String[] parts) {
		Map<String, Object> video = videos.get(parts[0]);
		if (video == null) {
			return null;
		}
		int seconds = ((Number) video.get("len")).intValue();
		StringBuilder b = new StringBuilder("#EXTM3U\n");
		if (parts.length == 2 && parts[1].equals("master.m3u8")) {
			for (int bandwidth : BANDWIDTHS) {
				b.append("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=").append(bandwidth).append('\n')
						.append(bandwidth / 1000).append("/index.m3u8\n");
			}
			return b.toString();
		}
		int kbps = parts.length == 3 && parts[1].matches("\\d{1,5}") ? Integer.parseInt(parts[1]) : 0;
		boolean known = false;
		for (int bandwidth : BANDWIDTHS) {
			known |= bandwidth / 1000 == kbps;
		}
		if (known && parts[2].equals("index.m3u8")) {
			b.append("#EXT-X-TARGETDURATION:").append(SEGMENT_SECONDS).append("\n#EXT-X-MEDIA-SEQUENCE:0\n");
			for (int i = 0; i * SEGMENT_SECONDS < seconds; i++) {
				b.append("#EXTINF:").append(Math.min(SEGMENT_SECONDS, seconds - i * SEGMENT_SECONDS))
						.append(",\n").append(i).append(".ts\n");
			}
			return b.append("#EXT-X-ENDLIST\n").toString();
		}
		if (known && parts[2].matches("\\d{1,5}\\.ts")
				&& Integer.parseInt(parts[2].replace(".ts", "")) * SEGMENT_SECONDS < seconds) {
			// kbps/100 MPEG-TS null packets (sync byte, PID 0x1FFF), their payload from the path
			byte[] ts = new byte[kbps / 100 * 188];
			// Only the video id and the segment name feed these bytes; the rate sets just the
			// length. As MPEG-TS null packets they carry no picture or sound, unlike the media
			// segments of a real HLS stream.
			int seed = (parts[0] + parts[2]).hashCode();
			for (int i = 0; i < ts.length; i++) {
				ts[i] = (byte) (seed + i * 31);
			}
			for (int k = 0; k < ts.length; k += 188) {
				ts[k] = 0x47;
				ts[k + 1] = 0x1F;
				ts[k + 2] = (byte) 0xFF;
				ts[k + 3] = (byte) (0x10 | (k / 188 & 0x0F));
			}
			return ts;
		}
		return null;
	}

	/** Matches the key in video titles (list, paged by pagesize/page) and set names (playlist). */
	private Object search(Map<String, String> q) {
		String key = q.containsKey("qtext") ? q.get("qtext") : "";
		if (q.get("page") == null || q.get("page").equals("1")) {
			synchronized (searches) {
				Integer count = searches.get(key);
				searches.put(key, count == null ? 1 : count + 1);
			}
		}
		List<Object> found = new ArrayList<Object>();
		List<Object> playlists = new ArrayList<Object>();
		for (Map<String, Object> set : sets.values()) {
			if (str(set, "name").contains(key)) {
				playlists.add(obj("DRETITLE", set.get("name"), "PAGELINK", playlistUrl(set), "IMAGELINK",
						img(set), "SOURCEDB_ID", set.get("vsid"), "DRECONTENT", set.get("desc")));
			}
			for (Map<String, Object> v : maps(set.get("videos"))) {
				if (str(v, "t").contains(key)) {
					found.add(obj("DRETITLE", v.get("t"), "PAGELINK", playlistUrl(set), "IMAGELINK", img(v),
							"DETAILSID", v.get("vid"), "WEBCHANNEL", category(str(set, "cid")).get("title"),
							"DURATION", String.valueOf(v.get("len")), "DRECONTENT", set.get("name")));
				}
			}
		}
		return obj("flag", "ok", "total", found.size(), "playlist_num", playlists.size(), "list",
				page(found, q.get("pagesize"), q.get("page"), 20), "playlist", playlists);
	}

	/** The ten keys searched most, most first. */
	private Object hotWords() {
		List<Map.Entry<String, Integer>> counts;
		synchronized (searches) {
			counts = new ArrayList<Map.Entry<String, Integer>>(searches.entrySet());
		}
		Collections.sort(counts, (a, b) -> b.getValue() - a.getValue());
		List<Object> list = new ArrayList<Object>();
		for (Map.Entry<String, Integer> e : counts.subList(0, Math.min(10, counts.size()))) {
			list.add(obj("title", e.getKey(), "count", e.getValue()));
		}
		return list;
	}

	/** A 16x16 PNG of one colour, taken from the name. */
	static byte[] png(String name) throws IOException {
		int rgb = name.hashCode();
		byte[] rows = new byte[16 * (1 + 16 * 3)]; // each row: filter byte 0, then 16 RGB pixels
		for (int pixel = 0; pixel < 16 * 16; pixel++) {
			for (int k = 0; k < 3; k++) {
				rows[pixel / 16 * 49 + 1 + pixel % 16 * 3 + k] = (byte) (rgb >> (16 - 8 * k));
			}
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(idat);
		deflater.write(rows);
		deflater.close();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return bytes.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] content) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(content);
		out.writeInt(content.length);
		out.writeBytes(type);
		out.write(content);
		out.writeInt((int) crc.getValue());
	}

	private Map<String, Object> category(String cid) {
		for (Map<String, Object> c : maps(data.get("categories"))) {
			if (c.get("cid").equals(cid)) {
				return c;
			}
		}
		return null;
	}

	/** The sets of category cid whose fields named by the category's filter types match q. */
	private List<Map<String, Object>> setsOf(String cid, Map<String, String> q) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> c = category(cid);
		if (c == null) {
			return list;
		}
		for (Map<String, Object> set : sets.values()) {
			boolean match = set.get("cid").equals(cid);
			for (Map<String, Object> g : maps(c.get("filters"))) {
				String want = q.get(g.get("type"));
				match &= want == null || want.equals(set.get(g.get("type")));
			}
			if (match) {
				list.add(set);
			}
		}
		return list;
	}

	private Object item(Map<String, Object> set, int order) {
		String url = playlistUrl(set);
		return obj("title", set.get("name"), "imgUrl", img(set), "bigImgUrl", img(set), "brief", set.get("desc"),
				"lastVideo", maps(set.get("videos")).get(0).get("t"), "vsetId", set.get("vsid"), "shareUrl", url,
				"listUrl", url, "order", order, "isShow", "1");
	}

	private Object setDetail(Map<String, Object> set) {
		return obj("vsid", set.get("vsid"), "name", set.get("name"), "img", img(set), "url", playlistUrl(set),
				"desc", "<p>" + set.get("desc") + "</p>", "fl", set.get("fl"), "dy", set.get("dy"), "zy",
				set.get("zy"), "cd", set.get("cd"), "js", maps(set.get("videos")).size() + "集", "nf", set.get("nf"));
	}

	private List<Object> videoItems(List<Map<String, Object>> list) {
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> v : list) {
			items.add(obj("vid", v.get("vid"), "t", v.get("t"), "img", img(v)));
		}
		return items;
	}

	private static String playlistUrl(Map<String, Object> set) {
		return SERV + "/vod/playlist.json?vsid=" + set.get("vsid");
	}

	private static String img(Map<String, Object> m) {
		return SERV + "/img/" + m.get("img") + ".png";
	}

	/** Page p (from 1) of n entries; n absent: size entries. */
	static <T> List<T> page(List<T> all, String n, String p, int size) {
		long per = n == null ? size : Integer.parseInt(n);
		long from = Math.max(0, (p == null ? 0 : Integer.parseInt(p) - 1) * per);
		return all.subList((int) Math.min(from, all.size()), (int) Math.min(from + per, all.size()));
	}

	static Map<String, String> query(String raw) throws UnsupportedEncodingException {
		Map<String, String> q = new LinkedHashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}

	/** An ordered JSON object from key, value pairs; null values are left out. */
	static Map<String, Object> obj(Object... pairs) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] != null) {
				m.put((String) pairs[i], pairs[i + 1]);
			}
		}
		return m;
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> maps(Object list) {
		return list == null ? Collections.<Map<String, Object>> emptyList() : (List<Map<String, Object>>) list;
	}

	static String str(Map<String, Object> m, String key) {
		return String.valueOf(m.get(key));
	}

	static String json(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	private static void write(StringBuilder b, Object v) {
		if (v instanceof Map) {
			String sep = "{";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				b.append(sep);
				write(b, e.getKey());
				b.append(':');
				write(b, e.getValue());
				sep = ",";
			}
			b.append(sep.equals("{") ? "{}" : "}");
		} else if (v instanceof List) {
			String sep = "[";
			for (Object e : (List<?>) v) {
				b.append(sep);
				write(b, e);
				sep = ",";
			}
			b.append(sep.equals("[") ? "[]" : "]");
		} else if (v instanceof Number || v instanceof Boolean || v == null) {
			b.append(v);
		} else {
			b.append('"');
			for (char c : v.toString().toCharArray()) {
				if (c == '"' || c == '\\') {
					b.append('\\').append(c);
				} else if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
			b.append('"');
		}
	}

	/** Reads the data file: objects as ordered maps, arrays as lists, numbers as Long or Double. */
	static final class JsonReader {
		private final String s;
		private int i;

		JsonReader(String s) {
			this.s = s;
		}

		Object value() {
			char c = next();
			if (c == '{' || c == '[') {
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				List<Object> list = new ArrayList<Object>();
				i++;
				if (next() == (c == '{' ? '}' : ']')) {
					i++;
				} else {
					do {
						if (c == '{') {
							String key = (String) value();
							take(); // ':'
							map.put(key, value());
						} else {
							list.add(value());
						}
					} while (take() == ',');
				}
				return c == '{' ? map : list;
			} else if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (char d = s.charAt(++i); d != '"'; d = s.charAt(++i)) {
					if (d == '\\') {
						d = s.charAt(++i);
						if (d == 'u') {
							d = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
							i += 4;
						} else if ("bfnrt".indexOf(d) >= 0) {
							d = "\b\f\n\r\t".charAt("bfnrt".indexOf(d));
						}
					}
					b.append(d);
				}
				i++;
				return b.toString();
			}
			for (String word : new String[] { "true", "false", "null" }) {
				if (s.startsWith(word, i)) {
					i += word.length();
					return word.equals("null") ? null : Boolean.valueOf(word);
				}
			}
			int start = i;
			while (i < s.length() && "+-.0123456789eE".indexOf(s.charAt(i)) >= 0) {
				i++;
			}
			String number = s.substring(start, i);
			return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : Double.valueOf(number);
		}

		/** Skips white space and gives the next character. */
		private char next() {
			while (Character.isWhitespace(s.charAt(i))) {
				i++;
			}
			return s.charAt(i);
		}

		/** Skips white space and takes the next character. */
		private char take() {
			char c = next();
			i++;
			return c;
		}
	}
}
