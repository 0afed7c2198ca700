/*
 * Static forwarders that each make one direct call or field write on a platform or library object:
 * building a LocaleList or file-system exceptions, reading window insets and autofill ids, setting
 * an EditText's line height, cursor drawable and insertion callback, setting a window's cutout
 * mode, and passing on autofill structure and permission requests. No method adds checks, so
 * arguments, results and exceptions pass through unchanged, and three methods have empty bodies.
 */
package api.compat;

import android.graphics.drawable.Drawable;
import android.os.LocaleList;
import android.view.ActionMode;
import android.view.ViewStructure;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.autofill.AutofillId;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.textfield.TextInputLayout;
import com.hjq.permissions.PermissionFragment;

import java.nio.file.FileSystemException;
import java.nio.file.FileSystemLoopException;
import java.util.Locale;

/**
 * Static wrappers that call platform and library APIs directly.
 */
public final class ApiCompat {

    /**
     * Array order is kept, so locales[0] becomes the list's most preferred locale.
     */
    public static LocaleList createLocaleList(final Locale[] locales) {
        return new LocaleList(locales);
    }

    public static WindowInsets getRootWindowInsets(final BaseTransientBottomBar.SnackbarBaseLayout view) {
        return view.getRootWindowInsets();
    }

    public static AutofillId getAutofillId(final TextInputLayout view) {
        return view.getAutofillId();
    }

    /**
     * Only the file name is set; the other-file and reason parts stay null.
     */
    public static FileSystemException createFileSystemException(final String file) {
        return new FileSystemException(file);
    }

    public static FileSystemLoopException createFileSystemLoopException(final String file) {
        return new FileSystemLoopException(file);
    }

    public static void noOp() {
    }

    /**
     * Only the passed params object changes; a window sees the new mode once these params are
     * applied to it.
     */
    public static void setLayoutInDisplayCutoutMode(final WindowManager.LayoutParams attrs, final int layoutInDisplayCutoutMode) {
        attrs.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }

    public static void setLineHeight(final AppCompatEditText view, final int lineHeight) {
        view.setLineHeight(lineHeight);
    }

    public static void setTextCursorDrawable(final AppCompatEditText view, final Drawable textCursorDrawable) {
        view.setTextCursorDrawable(textCursorDrawable);
    }

    public static void setCustomInsertionActionModeCallback(final AppCompatEditText view, final ActionMode.Callback callback) {
        view.setCustomInsertionActionModeCallback(callback);
    }

    public static void onProvideAutofillStructure(final TextInputLayout view, final ViewStructure structure, final int flags) {
        view.onProvideAutofillStructure(structure, flags);
    }

    /**
     * The requestCode is handed back with the result, so the caller can match the result to this
     * request.
     */
    public static void requestPermissions(final PermissionFragment activity, final String[] permissions, final int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void noOp2() {
    }

    public static void onProvideAutofillVirtualStructure(final TextInputLayout view, final ViewStructure structure, final int flags) {
        view.onProvideAutofillVirtualStructure(structure, flags);
    }

    public static void noOp3() {
    }
}
