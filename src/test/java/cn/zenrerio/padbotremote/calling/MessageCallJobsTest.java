/*
 * Robolectric tests of message calls with the robot's pad, where typed text, saved phrases and
 * speech images are sent during the call. They cover PCMessageEasemobActivity, checked through
 * what HyphenateHub records, and PCMessageIcelinkActivity, checked through a CallKit.IcePeer.
 * setUp resets the hub, grants camera, microphone and storage, registers the pad with a list of
 * its requests, and signs in "Me". A screen's intent comes from messageCall, which goes through
 * the robot list, the send screen and the pad agreeing. The shorter call() instead builds the
 * request directly around an id from CloudServer.ring.
 */
package cn.zenrerio.padbotremote.calling;

import static cn.zenrerio.padbotremote.calling.CallKit.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.service.CallingRequestService;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.Screens;
import cn.zenrerio.padbotremote.main.PCMainFragmentActivity;
import cn.zenrerio.padbotremote.onvif.MiscKit;

import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.HyphenateHub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.CloudServer;

@RunWith(cn.zenrerio.AppTestRunner.class)
public class MessageCallJobsTest {
    private final List<String> padInbox = new CopyOnWriteArrayList<>();
    private String me;
    private String pad;

    @Before
    public void setUp() {
        HyphenateHub.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pad = CallKit.user("Robot pad", padInbox);
        me = CallKit.signIn("Me");
    }

    private static boolean sent(String json) {
        // Matches a recorded command message whose action equals the given JSON exactly.
        return HyphenateHub.sent().stream().anyMatch(m -> json.equals(((EMCmdMessageBody) m.getBody()).action()));
    }

    /** A message call placed from the pad's card in the robot list (a robot that takes them over Easemob), once the pad agrees. */
    private Intent messageCall() {
        // The robot is added for "Me" and its calling tools and single-calling switch are set
        // before the main screen is built. The robot list then has the pad to show.
        CloudServer.addRobot(me, pad, "P3");
        CloudServer.setRobotCallingTools(pad, "1", "1");
        RobotService.getInstance().saveSingleCallingWithUserName(me, pad, true); // the robot settings' switch
        Activity main = Robolectric.buildActivity(PCMainFragmentActivity.class).setup().get();
        waitFor(() -> Screens.texts(main.findViewById(R.id.robot_recyclerView)).contains(pad));
        main.findViewById(R.id.robot_calling_button).performClick();
        // Robolectric only records the intent from the calling button, so the send screen is built
        // from it by hand. It must then deliver a request to the pad.
        Robolectric.buildActivity(PCCallingSendActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        waitFor(() -> !padInbox.isEmpty());
        // The pad agrees as a pad, with the true flag and robot version 2000. A
        // PCMessageEasemobActivity must be started after that, and its intent is returned.
        CallingRequestService.getInstance().agreeCallingRequestToServer(pad, CallKit.lastCall(padInbox).getCallingReqId(), "h", "pad", true, "30800", 2000, 1);
        return CallKit.started(PCMessageEasemobActivity.class);
    }

    /** The screen's intent for a message call to the pad known to the server, as the send screen passes it. */
    private Intent call() {
        CallingNotifyVo call = new CallingNotifyVo();
        // The id comes from CloudServer.ring, so later server calls for this request refer to one
        // the server already holds.
        call.setCallingReqId(CloudServer.ring(me, pad));
        call.setInitiator(me);
        call.setReceiver(pad);
        call.setServerArea("cn");
        call.setReceiverAppVersion(30800);
        call.setReceiverRobotVersion(2000);
        return new Intent().putExtra("callingRequest", call);
    }

    @Test
    public void easemobMessageCallSendsTypedTextAndQuickSnippets() throws Exception {
        ActivityController<PCMessageEasemobActivity> controller = Robolectric.buildActivity(PCMessageEasemobActivity.class, messageCall()).setup();
        Activity screen = controller.get();
        // The peer text carries six characters before the username, so substring(6) compares just
        // the name. The null check covers the time before the screen places the call.
        waitFor(() -> pad.equals(HyphenateHub.callPeer() == null ? null : HyphenateHub.callPeer().substring(6)));
        HyphenateHub.answer();

        ((EditText) screen.findViewById(R.id.chat_content_edittext)).setText("Hi");
        // The typed "Hi" must go out as {"fm":"Hi"}.
        screen.findViewById(R.id.chat_send_button).performClick();
        waitFor(() -> sent("{\"fm\":\"Hi\"}"));

        screen.findViewById(R.id.chat_quick_snippets_button).performClick();
        PopupWindow snippets = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = snippets.getContentView().findViewById(R.id.chat_quick_snippet_list_view);
        // getView builds row 0 straight from the adapter, since the popup is never laid out, and
        // its add control opens the input dialog.
        list.getAdapter().getView(0, null, list).findViewById(R.id.chat_quick_snippet_add_layout).performClick();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) input.findViewById(R.id.dialog_calling_input_edittext)).setText("Hello");
        input.findViewById(R.id.dialog_calling_input_ok).performClick();
        // Once the list holds two rows, clicking position 0 must send the phrase just added.
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        waitFor(() -> sent("{\"fm\":\"Hello\"}"));

        // A phrase added just before the list is closed is kept, and the screen goes on.
        screen.findViewById(R.id.chat_quick_snippets_button).performClick();
        View closing = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView shown = closing.findViewById(R.id.chat_quick_snippet_list_view);
        shown.getAdapter().getView(0, null, shown).findViewById(R.id.chat_quick_snippet_add_layout).performClick();
        AlertDialog bye = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) bye.findViewById(R.id.dialog_calling_input_edittext)).setText("Bye");
        bye.findViewById(R.id.dialog_calling_input_ok).performClick();
        closing.findViewById(R.id.chat_quick_snippet_back_button).performClick();
        // Settle runs after the list is closed, so the phrase saved in that moment is done before
        // the list is reopened.
        MiscKit.settle();
        screen.findViewById(R.id.chat_quick_snippets_button).performClick();
        ListView reopened = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.chat_quick_snippet_list_view);
        // Three rows: the two seen before plus "Bye", added just before closing.
        assertEquals(3, reopened.getAdapter().getCount());

        View wifi = CallKit.blinking(screen, () -> HyphenateHub.receive(HyphenateHub.cmdMessage(pad, "{\"ns\":\"4\"}")));
        // blinkEndsWith gets this screen's controller, so it is that screen whose end stops the
        // blink.
        CallKit.blinkEndsWith(controller, wifi);
    }

    @Test
    public void speechImageIsAddedUploadedAndShownToTheRobot() throws Exception {
        Intent call = call();
        // Easemob is logged in before the screen is built, so the screen can place its call, and
        // the hub answers once a peer is recorded.
        EasemobManager.getInstance().loginEaseMob();
        Activity screen = Robolectric.buildActivity(PCMessageEasemobActivity.class, call).setup().get();
        waitFor(() -> HyphenateHub.callPeer() != null);
        HyphenateHub.answer();

        screen.findViewById(R.id.chat_speech_image_button).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView gallery = popup.findViewById(R.id.chat_speech_image_grid_view);
        // Tile 0's add control starts the photo picker for a result. It is answered with a file
        // holding the bytes decoded from PNG.
        tile(popup, gallery, 0).findViewById(R.id.chat_quick_snippet_add_layout).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        File photo = new File(screen.getCacheDir(), "speech.png");
        Files.write(photo.toPath(), Base64.getDecoder().decode(PNG));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("filePath", photo.getPath()));

        waitFor(() -> CallKit.seen("cloudserver/saveSpeechImage", "u", me));
        // reduce((a, b) -> b) keeps the last saveSpeechImage request seen. Its "i" and "s"
        // parameters are the image and thumbnail URLs the app chose.
        CloudServer.Req saved = CloudServer.requests().stream().filter(r -> r.path.equals("cloudserver/saveSpeechImage")).reduce((a, b) -> b).get();
        String url = saved.params.get("i");
        String thumb = saved.params.get("s");
        String ip = "{\"ip\":\"" + url + "\"}";
        waitFor(() -> sent(ip));
        // The image URL minus the server's base URL is the key the uploaded bytes were stored
        // under, and they must equal the picked file.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), CloudServer.stored(url.substring(CloudServer.url().length())));

        waitFor(() -> gallery.getAdapter().getItemCount() == 2);
        // This first call only lays the gallery out, so its second tile is bound and its thumbnail
        // can be fetched into the cache.
        tile(popup, gallery, 1);
        // The cached file is named by the thumbnail URL's last segment: ".../x/speech-s.png" gives
        // "speech-s.png".
        File cached = new File(SpeechImageListPopupWindow.getCacheDirectory(screen, "image"), thumb.substring(thumb.lastIndexOf('/') + 1));
        waitFor(cached::exists);
        tile(popup, gallery, 1).findViewById(R.id.chat_quick_snippet_imageview).performClick();
        // Tapping the new tile must send the same {"ip":...} message a second time, so two
        // matching messages are expected.
        waitFor(() -> HyphenateHub.sent().stream().filter(m -> ip.equals(((EMCmdMessageBody) m.getBody()).action())).count() == 2);
    }

    @Test
    public void icelinkMessageCallSendsTypedTextToTheRobotUntilItLeaves() throws Exception {
        Intent call = call();
        // A speech image is saved for "Me" before the screen opens, so the gallery has it to show.
        // Its id is kept to check the delete request.
        String image = CallingRequestService.getInstance().saveSpeechImage(me, CloudServer.url() + "speech.png", CloudServer.url() + "speech-s.png", "0")
                .getSpeechImageVo().getSpeechImageId();
        ActivityController<PCMessageIcelinkActivity> controller = Robolectric.buildActivity(PCMessageIcelinkActivity.class, call).setup();
        Activity screen = controller.get();
        // The peer joins under the request id carried in the screen's intent.
        CallKit.IcePeer robot = new CallKit.IcePeer(((CallingNotifyVo) call.getParcelableExtra("callingRequest")).getCallingReqId());
        ((EditText) screen.findViewById(R.id.chat_content_edittext)).setText("Hi");
        screen.findViewById(R.id.chat_send_button).performClick();
        waitFor(() -> robot.got.contains("{\"fm\":\"Hi\"}"));

        // A speech image deleted just before the gallery is closed is gone when it opens again.
        MiscKit.settle();
        screen.findViewById(R.id.chat_speech_image_button).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView gallery = popup.findViewById(R.id.chat_speech_image_grid_view);
        popup.findViewById(R.id.chat_speech_image_edit_button).performClick();
        // In edit mode, tile 1 is the saved image. Its delete control is pressed just before the
        // gallery is closed.
        tile(popup, gallery, 1).findViewById(R.id.chat_quick_snippet_delete_layout).performClick();
        popup.findViewById(R.id.chat_speech_image_back_button).performClick();
        waitFor(() -> CallKit.seen("cloudserver/deleteSpeechImage", "i", image));
        MiscKit.settle();
        screen.findViewById(R.id.chat_speech_image_button).performClick();
        View reopened = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Reopened after the delete reached the server, the gallery must be back to one tile.
        assertEquals(1, ((RecyclerView) reopened.findViewById(R.id.chat_speech_image_grid_view)).getAdapter().getItemCount());

        View wifi = CallKit.blinking(screen, () -> {
            robot.says("{\"ns\":\"4\"}");
            return null;
        });
        // The peer leaving must close the screen and leave the pad's latest request in state "5".
        robot.leaves();
        waitFor(screen::isFinishing);
        waitFor(() -> "5".equals(CallKit.lastCall(padInbox).getCallingState()));
        CallKit.blinkEndsWith(controller, wifi);
    }

    /** The gallery's item at a position, once laid out as on screen. */
    private static View tile(View popup, RecyclerView gallery, int position) {
        // The popup is measured and laid out at exactly 1080 by 600, so the RecyclerView binds its
        // items. Without a layout, findViewHolderForAdapterPosition finds no holder and this would
        // throw.
        popup.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        popup.layout(0, 0, 1080, 600);
        return gallery.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Base64 text decoded at the photo step into the bytes of the picked speech image file.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
}
