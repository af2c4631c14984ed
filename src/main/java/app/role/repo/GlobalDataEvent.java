/*
 * Carries a single enabled flag, fixed at construction but left public and writable.
 */
package app.role.repo;

public class GlobalDataEvent {
    public boolean enabled;

    public GlobalDataEvent(boolean enable){
        this.enabled = enable;
    }
}
