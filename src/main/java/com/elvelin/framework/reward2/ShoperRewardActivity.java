/*
 * Declares an activity that adds nothing to what SuperActivity provides.
 */
package com.elvelin.framework.reward2;

import com.elvelin.framework.base.SuperActivity;

public class ShoperRewardActivity extends SuperActivity {
}
