/*
 * Loads a font from the assets and writes it by reflection into the named static Typeface field,
 * so views that fall back on that face afterwards draw with it. On any failure the warning is
 * logged and the platform face stays.
 */
package in.syrovia.android.plai.design;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's default faces (DEFAULT, SERIF, ...) with a font from the assets.
 */
public final class FontsOverride {
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            // Needed so the reflective write can reach a field that app code cannot assign as
            // declared.
            field.setAccessible(true);
            // The receiver is null because the field is static.
            field.set(null, regular);
        } catch (Exception e) {
            // the platform keeps its own face where the field can't be set
            Log.w("FontsOverride", staticTypefaceFieldName + " kept: " + e);
        }
    }
}
