/*
 * Global mutable static flags that any code can read and change.
 */
package h.a.a.t0.viewmodel;

/**
 * 公共状态
 * */
public class CommonFlags {
	
	public static int defaultMode = 2;
	
	public static boolean isLoaded = false;
	public static boolean isSaving = false;

}
