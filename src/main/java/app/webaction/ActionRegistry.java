package app.webaction;

import android.util.SparseArray;
import android.view.View;

/*
 * 动作注册表
 *
 */

public class ActionRegistry {

    public static SparseArray<Class<? extends View.OnClickListener>> actionMap;

    static {
        actionMap = new SparseArray<>();
        // 注册所有原生动作：动作码 -> 点击监听器类
        actionMap.put(1, OrderClickListener.class);
        actionMap.put(2, ShareClickListener.class);
        actionMap.put(3, ActionClickListener.class);
    }

    /**
     * @param action 动作码
     * @return 对应的class
     */
    public static Class<? extends View.OnClickListener> getActionClass(int action) {
        return actionMap.get(action);
    }
}
