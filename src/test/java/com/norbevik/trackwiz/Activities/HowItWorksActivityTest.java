/*
 * Robolectric tests of the ticket scanner screen, which is opened from the drawer after a guest
 * sign-in. scan() builds the camera's side of a capture: it draws the given text lines onto a
 * white bitmap and encodes it as a JPEG. It then feeds that image through the CameraView's engine
 * callbacks, a focus end and then a picture taken, and returns the dialog the activity shows next.
 * Each test then reads that dialog's text, or taps its buttons to reach the manual panel or go
 * back to the camera.
 */
package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.widget.Spinner;

import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.R;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.engine.CameraEngine;
import com.otaliastudios.cameraview.size.Size;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * Native graphics mode makes Canvas.drawText put real pixels into the bitmap, so the encoded
 * ticket carries readable print.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HowItWorksActivityTest extends AppHarness {

    // Named to run first: the info dialog opens by itself only on the first visit.
    @Test
    public void explainsTheScannerOnTheFirstVisitAndFromItsInfoButton() {
        HowItWorksActivity scanner = openScanner();
        // On the first visit, the latest dialog is the one the activity opened by itself.
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("Physical Ticket Scanner (BETA)", textOf(info, R.id.tvBetType));
        assertEquals(scanner.getString(R.string.ticket_scanner_desc), textOf(info, R.id.tvBetDesc));
        info.dismiss();
        scanner.findViewById(R.id.llInfo).performClick();
        // The info button builds a new dialog rather than showing the dismissed one again.
        assertTrue(ShadowDialog.getLatestDialog() != info && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Physical Ticket Scanner (BETA)", textOf(ShadowDialog.getLatestDialog(), R.id.tvBetType));
    }

    @Test
    public void manualPanelCorrectsAMisreadTicket() throws Exception {
        HowItWorksActivity scanner = openScanner();
        // Without a horse line, the scan ends in the problem dialog instead of a result.
        Dialog problem = scan(scanner, yesterday(), "TAMPA BAY", "RACE 3", "WIN");
        problem.findViewById(R.id.tvLater).performClick();
        assertTrue(problem.findViewById(R.id.llTicketProblems2).isShown());
        ((Spinner) problem.findViewById(R.id.spinnerHorse)).setSelection(6);
        // Lets the selection reach the activity before the retry reads it.
        idle();
        problem.findViewById(R.id.tvTryAgain2).performClick();
        // The retry is finished once any dialog other than the problem dialog is the latest.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != problem, 10000));
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("You Won!", textOf(result, R.id.horseResult));
        assertEquals("Win Bet - Horse 7", textOf(result, R.id.readHorseResult));
    }

    @Test
    public void namesWhatIsMissingAndRefusesOtherBets() throws Exception {
        HowItWorksActivity scanner = openScanner();
        // Only the track line is missing here, so only the track reason may be shown.
        Dialog problem = scan(scanner, yesterday(), "RACE 3", "WIN", "7");
        assertTrue(problem.findViewById(R.id.tvTicketReasonTrack).isShown());
        for (int id : new int[] {R.id.tvTicketReasonDate, R.id.tvTicketReasonRace, R.id.tvTicketReasonBet, R.id.tvTicketReasonHorse}) {
            assertFalse(problem.findViewById(id).isShown());
        }
        problem.findViewById(R.id.tvTryAgain).performClick();
        assertTrue(scanner.findViewById(R.id.camera).isShown());
        // EXACTA is read as a bet type and refused, while the date, track, race and horse lines
        // are all present.
        Dialog result = scan(scanner, yesterday(), "TAMPA BAY", "RACE 3", "EXACTA", "7");
        assertEquals("Bet Not Supported", textOf(result, R.id.horseResult));
        assertEquals("Currently supports Win, Place, Show bets.", textOf(result, R.id.ticketReadResult));
    }

    @Test
    public void scannedTicketShowsWhetherItWon() throws Exception {
        HowItWorksActivity scanner = openScanner();
        Dialog result = scan(scanner, yesterday(), "TAMPA BAY", "RACE 3", "WIN", "7");
        assertEquals("You Won!", textOf(result, R.id.horseResult));
        // Only the end is checked because the text begins with the date read from the ticket.
        assertTrue(textOf(result, R.id.ticketReadResult).endsWith(" - Cedar Ridge Park - Race 3"));
        assertEquals("Win Bet - Horse 7", textOf(result, R.id.readHorseResult));
        assertTrue(scanner.findViewById(R.id.cameraResult).isShown());
        result.findViewById(R.id.checkAnotherTicketButton).performClick();
        assertTrue(scanner.findViewById(R.id.camera).isShown());
    }

    @Test
    public void ticketFromAnotherTrackNamesThatTrack() throws Exception {
        Dialog result = scan(openScanner(), yesterday(), "SANTA ANITA", "RACE 3", "WIN", "7");
        assertTrue(textOf(result, R.id.ticketReadResult).endsWith(" - Santa Anita - Race 3"));
    }

    private HowItWorksActivity openScanner() {
        signInAsGuest();
        return (HowItWorksActivity) openFromDrawer(R.id.llTicket);
    }

    /** Focuses, takes the ticket's picture as the camera would deliver it, and waits for the dialog it leads to. */
    private static Dialog scan(HowItWorksActivity scanner, String... lines) throws Exception {
        // Remembers the current dialog so the wait below can tell when a new one appears.
        Dialog before = ShadowDialog.getLatestDialog();
        CameraView camera = scanner.findViewById(R.id.camera);
        scanner.findViewById(R.id.tvTakePicture).performClick();
        // CameraView keeps its engine callback in a private field, so reflection is used to reach
        // the same entry points the camera engine would call.
        Field field = CameraView.class.getDeclaredField("mCameraCallbacks");
        field.setAccessible(true);
        CameraEngine.Callback engine = (CameraEngine.Callback) field.get(camera);
        // Reports a successful focus at the centre of the view, in the order a real capture would.
        engine.dispatchOnFocusEnd(null, true, new PointF(camera.getWidth() / 2f, camera.getHeight() / 2f));
        // The stub's constructor is not public, so reflection is used to create it.
        Constructor<PictureResult.Stub> stub = PictureResult.Stub.class.getDeclaredConstructor();
        stub.setAccessible(true);
        PictureResult.Stub picture = stub.newInstance();
        Bitmap ticket = ticket(lines);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ticket.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        picture.data = jpeg.toByteArray();
        // The size must match the encoded image; for example, four lines give 480 by 370.
        picture.size = new Size(ticket.getWidth(), ticket.getHeight());
        picture.format = PictureFormat.JPEG;
        engine.dispatchOnPictureTaken(picture);
        // Text recognition runs off the test thread, so the wait allows up to 20 seconds.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != before, 20000));
        return ShadowDialog.getLatestDialog();
    }

    /** A paper ticket: one line of large black print per argument. */
    private static Bitmap ticket(String... lines) {
        // Each line's baseline lies 70 px below the last, and the first is at 90. With n lines the
        // last baseline is at 20 + 70n, which leaves 70 px of margin below it.
        Bitmap bitmap = Bitmap.createBitmap(480, 90 + 70 * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(44);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 40, 90 + 70 * i, paint);
        }
        return bitmap;
    }

    /** The day before the backend stand-in's racing day, which turns at 4 am. */
    private static String yesterday() {
        // Taking 4 hours off first treats times before 4 am as the previous day, and then one more
        // day is taken off. The date is written as a two-digit day, a three-letter month in upper
        // case and a two-digit year, matching the printed ticket line.
        return ZonedDateTime.now().minusHours(4).minusDays(1).format(DateTimeFormatter.ofPattern("dd MMM yy", Locale.US)).toUpperCase(Locale.US);
    }
}
