/*
 * Inflates four view bindings with the application's LayoutInflater and passes each to
 * checkFields, which compares field names with view IDs by reflection and returns how many fields
 * it checked. The expected counts fix the number of view fields of each binding. For two bindings
 * the root is also checked to be the very object held by the field named after the root's own ID.
 */
package com.talrira.trktema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.talrira.trktema.databinding.CustomThemeViewBinding;
import com.talrira.trktema.databinding.DialogSelectItemsBinding;
import com.talrira.trktema.databinding.DialogTestKeyboardBinding;
import com.talrira.trktema.databinding.EmojiDialogBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Each binding binds its own inflated layout, every field on the view of its ID. */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    @Test
    public void eachBindingBindsItsInflatedLayout() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

        CustomThemeViewBinding theme = CustomThemeViewBinding.inflate(inflater);
        assertSame(theme.getRoot(), theme.customThemeView);
        // The custom theme layout binds 52 views, its root included.
        assertEquals(52, checkFields(theme));

        DialogSelectItemsBinding items = DialogSelectItemsBinding.inflate(inflater);
        assertSame(items.getRoot(), items.dialogListTextview);
        assertEquals(1, checkFields(items));

        assertEquals(2, checkFields(DialogTestKeyboardBinding.inflate(inflater)));
        assertEquals(4, checkFields(EmojiDialogBinding.inflate(inflater)));
    }

    /**
     * Every public view field must hold the view whose ID names it (custom_tv10 in customTv10),
     * so that two views swapped in the constructor's long argument list show. Returns the count.
     */
    private static int checkFields(ViewBinding binding) throws Exception {
        int count = 0;
        // getFields returns only public fields; static ones are skipped.
        for (Field field : binding.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            // A public field that held anything but a View would fail this cast.
            View view = (View) field.get(binding);
            assertNotNull(field.getName(), view);
            // getResourceEntryName throws for a view with no ID, so every bound view must have
            // one.
            String idName = view.getResources().getResourceEntryName(view.getId());
            StringBuilder camel = new StringBuilder();
            // Worked example: "custom_tv10" splits into "custom" and "tv10", and capitalizing
            // every part after the first gives "customTv10".
            for (String part : idName.split("_")) {
                camel.append(camel.length() == 0 ? part
                        : Character.toUpperCase(part.charAt(0)) + part.substring(1));
            }
            assertEquals(field.getName(), camel.toString());
            count++;
        }
        return count;
    }
}
