// Stand-in for okhttpfinal: registry of running HttpTasks, keyed by request url.
package cn.finalteam.okhttpfinal;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HttpTaskHandler {
    private static final HttpTaskHandler INSTANCE = new HttpTaskHandler();

    private final Map<String, List<HttpTask>> tasks = new ConcurrentHashMap<>();

    public static HttpTaskHandler getInstance() {
        return INSTANCE;
    }

    /**
     * The live registry; callers may remove keys. Lists are copy-on-write, so they can be walked
     * while tasks are cancelled.
     */
    public Map<String, List<HttpTask>> getTask() {
        return tasks;
    }

    synchronized void addTask(String key, HttpTask task) {
        List<HttpTask> list = tasks.get(key);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            tasks.put(key, list);
        }
        list.add(task);
    }

    synchronized void removeTask(String key, HttpTask task) {
        List<HttpTask> list = tasks.get(key);
        if (list != null) {
            list.remove(task);
            if (list.isEmpty()) {
                tasks.remove(key);
            }
        }
    }
}
