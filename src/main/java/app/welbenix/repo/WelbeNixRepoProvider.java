/*
 * Returns the shared WelbeNixRepo singleton, typed as the IWelbeNixRepo interface.
 */
package app.welbenix.repo;

import com.elvelin.framework.light_store.repo.IWelbeNixRepo;

public class WelbeNixRepoProvider {
    public static IWelbeNixRepo getRepo() {
        return WelbeNixRepo.getInstance();
    }
}
