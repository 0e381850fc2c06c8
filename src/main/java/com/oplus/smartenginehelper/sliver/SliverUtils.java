/*
 * Updates sliver configuration entries held in a JSONArray in place. tryReplaceOrAdd edits each
 * entry whose "id" matches. For the "onClick" key it replaces the first "activity" behavior with
 * the new value, or appends the value when there is none. For any other key it overwrites the
 * field.
 */
package com.oplus.smartenginehelper.sliver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 查找list中元素是否存在，存在则替换，不存在则加在list的最后
 */
public final class SliverUtils {
    /**
     * Shared instance; the class keeps no state, so one object serves every caller.
     */
    public static final SliverUtils INSTANCE = new SliverUtils();

    private SliverUtils() {
    }

    /**
     * 试图替换指定 id 的 sliver 配置
     *
     * @param jsonArray 所有配置信息
     * @param id    待操作的id
     * @param key   待替换配置的 key
     * @param value 待添加的元素
     */
    public final void tryReplaceOrAdd(JSONArray jsonArray, String id, String key, Object value) throws JSONException {
        int size = jsonArray.length();
        for (int index = 0; index < size; ++index) {
            JSONObject sliver = jsonArray.optJSONObject(index);
            // Each element must be a JSON object with a "type" string: getString throws
            // JSONException when the key is absent, ending the walk with earlier entries already
            // edited.
            String type = sliver.getString("type");
            // The loop does not stop at the first match, so every entry carrying this id is
            // updated.
            if (id.equals(sliver.optString("id"))) {
                if ("onClick".equals(key)) {
                    JSONArray onClick = sliver.optJSONArray(key);
                    if (onClick == null) {
                        onClick = new JSONArray();
                        onClick.put(value);
                        sliver.put(key, onClick);
                        continue;
                    }

                    int actIndex = -1;
                    int childSize = onClick.length();
                    for (int childIndex = 0; childIndex < childSize; ++childIndex) {
                        JSONObject behavior = onClick.optJSONObject(childIndex);
                        if (behavior != null && "activity".equals(behavior.optString("type"))) {
                            actIndex = childIndex;
                            break;
                        }
                    }
                    if (actIndex == -1) {
                        onClick.put(value);
                        continue;
                    }
                    // Example: onClick [{type:open},{type:activity}] gives actIndex 1, and value
                    // replaces that element instead of being added, leaving the length at 2.
                    onClick.put(actIndex, value);
                    continue;
                }
                sliver.put(key, value);
            }
        }
    }
}
