package app.webaction;

import android.content.Context;
import android.view.View;

import com.elvelin.framework.web.WebInitConfig;
import com.elvelin.framework.web.action.ActionAware;
import com.elvelin.framework.web.action.ConfigAware;
import com.elvelin.framework.web.action.ContextAware;

/**
 * Web动作点击监听器工厂
 */

public class WebActionFactory {

    /**
     * 根据动作设置的动作码和配置对象
     *
     * @param context 上下文
     * @param action  动作码
     * @param config  配置对象
     * @return 点击监听器
     */
    public static View.OnClickListener createListener(Context context, int action, WebInitConfig config) {
        return createListenerWithAction(context, action, config, null);
    }

    /**
     * 根据动作设置的动作码，动作信息和配置对象
     *
     * @param context 上下文
     * @param action  动作码
     * @param config  配置对象
     * @param info    动作信息
     * @return 点击监听器
     */
    public static View.OnClickListener createListenerWithAction(Context context, int action,
                                                                WebInitConfig config,
                                                                WebInitConfig.OptionAction info) {
        Class<? extends View.OnClickListener> clz = ActionRegistry.getActionClass(action);
        if (null == clz)
            return null;
        try {
            Object o = clz.newInstance();
            if (o instanceof View.OnClickListener) {
                if (o instanceof ContextAware) {
                    ((ContextAware) o).setContext(context);
                }
                if (o instanceof ConfigAware) {
                    ((ConfigAware) o).setConfig(config);
                }
                if (o instanceof ActionAware) {
                    ((ActionAware) o).setActionInfo(info);
                }
                return (View.OnClickListener) o;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }
}
