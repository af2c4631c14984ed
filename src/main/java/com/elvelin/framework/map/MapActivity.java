/*
 * Empty screen that only inherits SuperActivity behaviour and adds nothing.
 */
package com.elvelin.framework.map;

import com.elvelin.framework.base.SuperActivity;

public class MapActivity extends SuperActivity {


}
