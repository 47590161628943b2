// Replacement for the mtop gateway and the services behind it (music and material library, publish, cloud compositor),
// which can't be had here: answers each request in process from the data set in mtopserver/data (store.json and the
// files it names), filtering and paging as the request asks, and keeps likes, posts and compose tasks in memory.
package mtopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public final class MtopServer {
    private static MtopServer sInstance;

    private final JsonObject store;
    /**
     * One like set for the whole process, with no account behind it, whereas the real music
     * service keeps likes per user.
     */
    private final Set<String> likes = new LinkedHashSet<>();
    private final Map<String, JsonObject> posts = new LinkedHashMap<>();
    private final Map<String, JsonObject> tasks = new LinkedHashMap<>();
    private long nextId = 1000;

    private MtopServer() {
        try (Reader reader = new InputStreamReader(data("store.json").openStream(), StandardCharsets.UTF_8)) {
            store = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("mtopserver data set unreadable", e);
        }
    }

    public static synchronized MtopServer getInstance() {
        if (sInstance == null) {
            sInstance = new MtopServer();
        }
        return sInstance;
    }

    /**
     * Only the API name picks the answer: the version, the signature and the request's ecode and
     * session flags are never checked, whereas the real gateway matches name and version together
     * and refuses calls that need a session they lack.
     */
    public synchronized MtopResponse handle(MtopRequest request) {
        String code = MtopResponse.SUCCESS;
        String message = "调用成功";
        JsonElement data = null;
        try {
            JsonElement in = request.getData() == null ? null : JsonParser.parseString(request.getData());
            data = answer(request.getApiName(), in != null && in.isJsonObject() ? in.getAsJsonObject() : new JsonObject());
        } catch (Failure f) {
            code = f.code;
            message = f.getMessage();
        } catch (RuntimeException e) {
            code = "FAIL_BIZ_PARAM_ERROR";
            message = String.valueOf(e.getMessage());
        }
        JsonObject body = new JsonObject();
        body.addProperty("api", request.getApiName());
        body.addProperty("v", request.getVersion());
        JsonArray ret = new JsonArray();
        ret.add(code + "::" + message);
        body.add("ret", ret);
        if (data != null) {
            body.add("data", data);
        }
        MtopResponse response = new MtopResponse(request.getApiName(), request.getVersion(), code, message);
        response.setBytedata(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
        return response;
    }

    private JsonElement answer(String api, JsonObject in) {
        switch (api == null ? "" : api) {
            case "mtop.alibaba.tspeditor.material.music.category.list":
                return filter(store.getAsJsonArray("musicTypes"), t -> num(t, "minVersion", 0) <= num(in, "clientVersion", 0), this::withLogo);
            case "mtop.alibaba.tspeditor.material.music.list":
                int categoryId = num(in, "categoryId", -1);
                // 0 is every track; any other id must be one of the type list's
                if (categoryId != 0 && filter(store.getAsJsonArray("musicTypes"), t -> num(t, "id", 0) == categoryId, JsonObject::deepCopy).size() == 0) {
                    throw new Failure("FAIL_BIZ_CATEGORY_NOT_EXIST", "no category " + categoryId);
                }
                return page(filter(store.getAsJsonArray("music"), m -> categoryId == 0 || m.getAsJsonArray("categoryIds").contains(new JsonPrimitive(categoryId)), this::track), in, "module");
            case "mtop.alibaba.tspeditor.material.music.search":
                String keyword = require(in, "keyword").toLowerCase(Locale.ROOT);
                return page(filter(store.getAsJsonArray("music"), m -> (str(m, "name") + " " + str(m, "author")).toLowerCase(Locale.ROOT).contains(keyword), this::track), in, "module");
            case "mtop.alibaba.tspeditor.material.music.like.list":
                return page(filter(store.getAsJsonArray("music"), m -> likes.contains(str(m, "id")), this::track), in, "module");
            case "mtop.alibaba.tspeditor.material.music.like":
                likes.add(str(music(require(in, "id")), "id"));
                return result();
            case "mtop.alibaba.tspeditor.material.music.unlike":
                likes.remove(str(music(require(in, "id")), "id"));
                return result();
            case "mtop.alibaba.tspeditor.material.music.info":
                JsonObject track = track(music(require(in, "id")));
                JsonObject item = music(str(track, "id"));
                track.addProperty("url", data(str(item, "file")).toString());
                track.addProperty("waveUrl", data(str(item, "wave")).toString());
                return track;
            case "mtop.alibaba.tspeditor.videomaterial.music.getByIdAndType":
                JsonObject source = music(require(in, "musicId"));
                if (num(source, "vendorType", 0) != num(in, "sourceType", 0)) {
                    throw new Failure("FAIL_BIZ_MUSIC_NOT_EXIST", "no music of that source");
                }
                JsonObject urls = new JsonObject();
                urls.addProperty("url", data(str(source, "file")).toString());
                urls.add("lyric", source.get("lyric"));
                return urls;
            case "mtop.alibaba.tspeditor.material.category.list":
                return filter(store.getAsJsonArray("materialCategories"), c -> num(c, "templateId", 0) == num(in, "templateId", -1)
                        && num(c, "materialType", 0) == num(in, "materialType", -1), JsonObject::deepCopy);
            case "mtop.alibaba.tspeditor.material.list":
                String category = require(in, "categoryId");
                String name = str(in, "keyword") == null ? "" : str(in, "keyword");
                return page(filter(store.getAsJsonArray("materials"), m -> category.equals(str(m, "categoryId")) && str(m, "name").contains(name), m -> {
                    JsonObject out = new JsonObject();
                    out.add("id", m.get("id"));
                    out.add("name", m.get("name"));
                    out.addProperty("logoUrl", data(str(m, "logo")).toString());
                    out.addProperty("resourceUrl", data(str(m, "file")).toString());
                    return out;
                }), in, "materialList");
            case "mtop.taobao.content.publish.wireless.video.submit":
            case "mtop.media.item.video.save":
                require(in, "fileId");
                String contentId = String.valueOf(nextId++);
                posts.put(contentId, in);
                JsonObject model = new JsonObject();
                model.addProperty("model", contentId);
                return model;
            case "mtop.taobao.mutimedia.biz.gamepay.submit":
                require(in, "playId");
                return submitTask(in, "taskId");
            case "mtop.taobao.hiv.gamepay.submit":
                require(in, "src");
                return submitTask(in, "requestId");
            case "mtop.taobao.mutimedia.biz.gamepay.query":
                JsonObject task = task(require(in, "taskId"));
                boolean finished = done(task);
                JsonObject state = new JsonObject();
                state.addProperty("status", finished ? "success" : "processing");
                JsonObject trace = new JsonObject();
                trace.add("created_time", task.get("created"));
                trace.add("algo_req_id", task.get("taskId"));
                state.add("traceInfo", trace);
                JsonArray outputs = new JsonArray();
                // The output links are the imageResources and videoResources fields sent with the
                // submit, returned unchanged; nothing is composed, unlike the cloud compositor,
                // which renders the output.
                for (String type : new String[]{"image", "video"}) {
                    if (finished && str(task, type + "Resources") != null) {
                        JsonObject output = new JsonObject();
                        output.addProperty("type", type);
                        output.add("url", task.get(type + "Resources"));
                        outputs.add(output);
                    }
                }
                state.add("outputResources", outputs);
                return state;
            case "mtop.taobao.hiv.gamepay.query":
                JsonObject call = task(require(in, "requestId"));
                JsonObject answer = new JsonObject();
                answer.add("requestId", call.get("requestId"));
                if (done(call)) {
                    JsonObject algo = new JsonObject();
                    // The call's own params come back as the algorithm's video data, where the
                    // real service returns what its algorithm produced.
                    algo.add("AlgoVideo", call.get("params"));
                    JsonObject checked = new JsonObject();
                    checked.addProperty("algoData", algo.toString());
                    answer.add("data", checked);
                }
                return answer;
            default:
                throw new Failure("FAIL_SYS_API_NOT_FOUNDED", "API不存在");
        }
    }

    /** The task store: a task answers "processing" to its first query and is done from the second on. */
    private JsonObject submitTask(JsonObject in, String idKey) {
        JsonObject task = in.deepCopy();
        String id = String.valueOf(nextId++);
        task.addProperty(idKey, id);
        task.addProperty("created", String.valueOf(System.currentTimeMillis()));
        task.addProperty("queries", 0);
        tasks.put(id, task);
        JsonObject out = new JsonObject();
        out.addProperty(idKey, id);
        return out;
    }

    private boolean done(JsonObject task) {
        int queries = num(task, "queries", 0);
        task.addProperty("queries", queries + 1);
        return queries > 0;
    }

    private JsonObject task(String id) {
        JsonObject task = tasks.get(id);
        if (task == null) {
            throw new Failure("FAIL_BIZ_TASK_NOT_EXIST", "no task " + id);
        }
        return task;
    }

    private JsonObject music(String id) {
        for (JsonElement m : store.getAsJsonArray("music")) {
            if (id.equals(str(m.getAsJsonObject(), "id"))) {
                return m.getAsJsonObject();
            }
        }
        throw new Failure("FAIL_BIZ_MUSIC_NOT_EXIST", "no music " + id);
    }

    private JsonObject track(JsonObject m) {
        JsonObject out = withLogo(m);
        out.remove("categoryIds");
        out.remove("file");
        out.remove("wave");
        out.remove("lyric");
        out.addProperty("hasLike", likes.contains(str(m, "id")));
        return out;
    }

    private JsonObject withLogo(JsonObject item) {
        JsonObject out = item.deepCopy();
        if (str(item, "logoUrl") != null) {
            out.addProperty("logoUrl", data(str(item, "logoUrl")).toString());
        }
        return out;
    }

    private static JsonObject result() {
        JsonObject out = new JsonObject();
        out.addProperty("result", true);
        return out;
    }

    private static JsonArray filter(JsonArray items, Predicate<JsonObject> keep, Function<JsonObject, JsonObject> map) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            if (keep.test(e.getAsJsonObject())) {
                out.add(map.apply(e.getAsJsonObject()));
            }
        }
        return out;
    }

    /** Pages are counted from 1 (0 asks for the first); the page size defaults to 20. */
    private static JsonObject page(JsonArray items, JsonObject in, String listKey) {
        int size = num(in, "pageSize", 20) > 0 ? num(in, "pageSize", 20) : 20;
        int current = Math.max(1, num(in, "pageNo", 1));
        JsonArray module = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(items.size(), current * size); i++) {
            module.add(items.get(i));
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("currentPage", current);
        pageInfo.addProperty("pageSize", size);
        pageInfo.addProperty("totalCount", items.size());
        pageInfo.addProperty("totalPage", (items.size() + size - 1) / size);
        JsonObject out = new JsonObject();
        out.add(listKey, module);
        out.add("pageInfo", pageInfo);
        return out;
    }

    /**
     * Links resolve to files on the classpath beside this class, not to remote addresses as the
     * real services give; a file that isn't there gives null, and the toString that follows
     * throws, which handle reports as FAIL_BIZ_PARAM_ERROR.
     */
    private static URL data(String file) {
        return MtopServer.class.getResource("data/" + file);
    }

    private static String require(JsonObject in, String key) {
        String value = str(in, key);
        if (value == null || value.isEmpty()) {
            throw new Failure("FAIL_BIZ_PARAM_ERROR", key + " is required");
        }
        return value;
    }

    private static String str(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject in, String key, int fallback) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? fallback : (int) e.getAsDouble();
    }

    private static final class Failure extends RuntimeException {
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
