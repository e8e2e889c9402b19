/*
 * Robolectric tests for the profile screen, each starting from TestApp.reset and, apart from the
 * logged-out case, logging in first through LoginActivityNewTest.logInAsFan. A test builds
 * ProfileActivityNew with openProfile, works its views and dialogs by clicking, then checks the
 * result on screen or by asking the server again through serverProfile with the stored auth token.
 * Activities the screen starts are not run; the test reads the started intent from the activity's
 * shadow and, for results, feeds one back with receiveResult. Gallery is a content provider
 * registered under its own authority, so a picked-image URI resolves to a real JPEG file on disk.
 */
package com.jaltanex.angela.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.TestApp;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.models.UserData;
import com.jaltanex.angela.retrofit.PostApiClient;
import com.jaltanex.angela.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile against the server stand-in: the fan's values, an edit saved, a new picture from
 * the gallery, and the login prompt when nobody is logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityNewTest {

    /**
     * Each test begins with TestApp.reset; the tests that need a logged-in user log in after it,
     * and the logged-out test depends on not doing so.
     */
    @Before
    public void setUp() {
        TestApp.reset();
    }

    private static ProfileActivityNew openProfile() {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out and clickable once it returns.
        return Robolectric.buildActivity(ProfileActivityNew.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if no view has that id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The profile as the server now has it, asked with the logged-in token. */
    private static UserData serverProfile() throws IOException {
        // The request runs synchronously on the test thread with whatever token the login stored;
        // on a non-2xx answer body() is null, so a server failure shows up here as a
        // NullPointerException rather than a failed assertion.
        return PostApiClient.getApi().getProfile(SingletonUserInfo.getInstance().getAuthToken(), "1.0.3")
                .execute().body().data.customer;
    }

    @Test
    public void profileShowsTheServersValuesForTheFan() {
        // The login comes before the activity is built, so the screen is created in the logged-in
        // state that the values below come from.
        LoginActivityNewTest.logInAsFan();
        ProfileActivityNew profile = openProfile();

        assertEquals("Test", text(profile, R.id.tvUsername));
        // The mail row shows the account's email after a fixed label, not the bare address.
        assertEquals("Starbase Id: fan@example.com", text(profile, R.id.tvMailId));
        assertEquals("500", text(profile, R.id.tvCoins));
        // Compare loggedOutTheProfileAsksToLogIn, where the same row is GONE.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_logOut).getVisibility());
    }

    @Test
    public void editSavedReachesTheServerAndShowsAfterReopening() throws IOException {
        LoginActivityNewTest.logInAsFan();
        ProfileActivityNew profile = openProfile();
        // The edit form is read from the activity's editDialog field rather than from
        // ShadowDialog, so the test works on the exact dialog the activity keeps.
        profile.findViewById(R.id.ll_edit).performClick();
        AlertDialog form = profile.editDialog;
        ((EditText) form.findViewById(R.id.ed_first_name)).setText("Tessa");
        ((EditText) form.findViewById(R.id.ed_number)).setText("9000000002");
        // Clicking the radio button checks it; the server then reports the gender as the word
        // "Female".
        form.findViewById(R.id.rb_female).performClick();
        form.findViewById(R.id.btn_submit).performClick();
        // The server is only asked once the dialog has closed, so the read below comes after the
        // submit and not before it.
        TestApp.await(() -> !profile.editDialog.isShowing());

        UserData saved = serverProfile();
        assertEquals("Tessa", saved.first_name);
        assertEquals("9000000002", saved.mobile);
        assertEquals("Female", saved.gender);
        // Finishing and opening a new activity shows the saved name is read back again, not just
        // left in the edited field.
        profile.finish();
        assertEquals("Tessa", text(openProfile(), R.id.tvUsername));
    }

    @Test
    public void pictureChosenThroughTheGalleryIsUploaded() throws IOException {
        LoginActivityNewTest.logInAsFan();
        // Both permissions are granted on the application's shadow before the activity starts, so
        // any permission check it makes finds them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Registers Gallery under Gallery.AUTHORITY; without it, queries and opens on
        // Gallery.PICTURE would find no provider.
        Robolectric.setupContentProvider(Gallery.class, Gallery.AUTHORITY);
        ProfileActivityNew profile = openProfile();

        profile.findViewById(R.id.ll_edit).performClick();
        profile.editDialog.findViewById(R.id.ivCamera).performClick();
        // The picture chooser is the newest dialog, shown on top of the edit form.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_picture).performClick();
        // The picker is never actually launched under Robolectric; the shadow only records the
        // intent passed to startActivityForResult.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers the result as if the gallery had returned, with the data URI pointing at the
        // provider's one picture.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Gallery.PICTURE));

        profile.editDialog.findViewById(R.id.btn_submit).performClick();
        TestApp.await(() -> !profile.editDialog.isShowing());
        // Only the presence of that substring in the stored picture value is checked, which shows
        // an upload reached the server.
        assertTrue(serverProfile().picture.contains("avatar_u1_"));
    }

    @Test
    public void aCancelledCameraShotLeavesTheStoredPictureInPlace() throws IOException {
        LoginActivityNewTest.logInAsFan();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // A camera app is installed, so the camera choice starts it.
        ComponentName camera = new ComponentName("camera.test", "camera.test.Camera");
        // Implicit intents resolved for starting an activity only match filters that declare
        // CATEGORY_DEFAULT, so the category is needed for the capture intent to find this camera.
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The activity has to be registered before an intent filter can be attached to it.
        packages.addActivityIfNotPresent(camera);
        packages.addIntentFilterForActivity(camera, capture);
        // The picture is read from the server before the screen opens, giving the value the
        // cancelled shot must leave unchanged.
        String before = serverProfile().picture;
        ProfileActivityNew profile = openProfile();

        profile.findViewById(R.id.ll_edit).performClick();
        profile.editDialog.findViewById(R.id.ivCamera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_picture).performClick();
        Intent shot = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // A cancelled shot arrives with RESULT_CANCELED and no data intent at all.
        shadowOf(profile).receiveResult(shot, Activity.RESULT_CANCELED, null);

        profile.editDialog.findViewById(R.id.btn_submit).performClick();
        TestApp.await(() -> !profile.editDialog.isShowing());
        // Equality with the earlier value shows the submit sent no new picture.
        assertEquals(before, serverProfile().picture);
    }

    @Test
    public void aPasswordChangeIsTakenByTheServerWithThePasswordsOutOfTheUrl() {
        LoginActivityNewTest.logInAsFan();
        ProfileActivityNew profile = openProfile();
        profile.findViewById(R.id.ll_change_password).performClick();
        // The change-password form is a plain Dialog, so it is fetched as the latest shown rather
        // than from an activity field.
        Dialog change = ShadowDialog.getLatestDialog();
        ((EditText) change.findViewById(R.id.et_old_password)).setText("secret123");
        ((EditText) change.findViewById(R.id.et_new_password)).setText("Starry@99");
        ((EditText) change.findViewById(R.id.et_confirm_password)).setText("Starry@99");
        change.findViewById(R.id.tv_change_password).performClick();
        // The change is treated as accepted once the latest dialog shows this exact success
        // message.
        TestApp.await(() -> "Your password has been changed".equals(LoginActivityNewTest.latestDialogMessage()));

        // The passwords go in the request body; the URL, which servers and proxies log, has none.
        HttpUrl url = PostApiClient.getApi().changePassword("token", "fan@example.com", "secret123", "Starry@99", "1.0.3")
                .request().url();
        // The call is only built with request(), never executed, so reading its URL sends nothing;
        // queryParameter returns null when a name is absent from the query string.
        assertNull(url.queryParameter("old_password"));
        assertNull(url.queryParameter("new_password"));
    }

    @Test
    public void loggedOutTheProfileAsksToLogIn() {
        // No login precedes this, so the activity is created logged out.
        ProfileActivityNew profile = openProfile();
        assertEquals(View.GONE, profile.findViewById(R.id.ll_logOut).getVisibility());

        profile.findViewById(R.id.ll_edit).performClick();
        // The edit click shows a prompt instead of the form; its OK button leads to the login
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(LoginActivityNew.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    /** A gallery holding one picture, answering as the media store does for a picked image. */
    public static class Gallery extends ContentProvider {
        /**
         * Must equal the authority given to Robolectric.setupContentProvider, which is why that
         * call passes this constant.
         */
        static final String AUTHORITY = "gallery.test";
        /**
         * Built under AUTHORITY, so the content resolver routes every call on this URI to Gallery.
         */
        static final Uri PICTURE = Uri.parse("content://" + AUTHORITY + "/images/1");
        /**
         * Set in onCreate and shared by query and openFile, which both hand out this one file.
         */
        private File file;

        @Override
        public boolean onCreate() {
            try {
                // A new temp file is created for each provider instance, in the JVM's default
                // temporary directory.
                file = File.createTempFile("picked", ".jpg");
                Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // Writing real JPEG bytes gives the app a file that decodes as an image when
                    // it reads the picked picture.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            } catch (IOException e) {
                // onCreate cannot throw a checked exception, so the IOException is wrapped in an
                // unchecked one and the provider fails to start.
                throw new IllegalStateException(e);
            }
            // Returning true reports the provider as successfully loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its URI, projection or selection, gets this one-column cursor,
            // as code that reads a picked image's file path through the DATA column expects.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file.getAbsolutePath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the same file read-only for every URI and requested mode.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the JPEG MIME type, matching the file written in onCreate.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
