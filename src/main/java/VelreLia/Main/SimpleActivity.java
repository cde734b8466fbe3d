/*
 * Activity base class that gives subclasses a protected, untyped HashMap named properties and
 * nothing else.
 */
package VelreLia.Main;

import android.app.Activity;

import java.util.HashMap;

public class SimpleActivity extends Activity 
{
	protected HashMap properties = new HashMap();
}
