package com.drateno.net;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Values kept in lists under their names, in the order added: the headers of a response, or the
 * stored events of a batch by event name.
 */
public class EventStore {

    /**
     * Names keep their first-added order, lists keep the order values were added, and duplicates
     * are kept.
     */
    private final Map<String, List<String>> values = new LinkedHashMap<>();

    public void add(String key, String value) {
        List<String> list = values.get(key);
        if (list == null) {
            list = new ArrayList<>();
            values.put(key, list);
        }
        list.add(value);
    }

    public Set<String> getKeys() {
        return values.keySet();
    }

    public List<String> getValues(String key) {
        List<String> list = values.get(key);
        // An unknown name gives a new empty list, and adding to that list stores nothing. A known
        // name gives the live list.
        return list == null ? new ArrayList<String>() : list;
    }

    public void clear() {
        values.clear();
    }

    /**
     * The object that ReportData.loadFromJson reads: each name mapped to the array of its values.
     */
    public String serialize() {
        // Example: add("a","1"), add("a","2"), add("b","3") gives {"a":["1","2"],"b":["3"]}.
        JSONObject result = new JSONObject();
        try {
            for (Map.Entry<String, List<String>> entry : values.entrySet()) {
                result.put(entry.getKey(), new JSONArray(entry.getValue()));
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return result.toString();
    }
}
