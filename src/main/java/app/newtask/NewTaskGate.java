/*
 * Treats the new task as finished when the stored new_task_finish flag is true or
 * hasBreakGuide(-1) holds; the flag is checked first.
 */
package app.newtask;

import app.db.ChatDatabase;
import app.util.PrefsStore;

/**
 * 任务完成状态解析优先级：新手任务完成状态 > 引导页完成状态
 */
public class NewTaskGate {
    public static boolean isNewTaskFinished() {
        return PrefsStore.getInstance().getPrefs().getBoolean("new_task_finish", false)
                || ChatDatabase.getInstance().hasBreakGuide(-1);
    }
}
