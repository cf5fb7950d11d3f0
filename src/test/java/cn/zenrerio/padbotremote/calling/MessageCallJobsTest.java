package cn.zenrerio.padbotremote.calling;

import static cn.zenrerio.padbotremote.calling.CallKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.service.CallingRequestService;
import cn.zenrerio.padbotremote.R;

import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.HyphenateHub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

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
        return HyphenateHub.sent().stream().anyMatch(m -> json.equals(((EMCmdMessageBody) m.getBody()).action()));
    }

    /** A message call placed from the send screen with the given single-call tool, once the pad agrees. */
    private Intent messageCall(String tool) {
        Intent dial = new Intent().putExtra("friendUsername", pad).putExtra("isSingleCalling", true)
                .putExtra("callingTool", tool).putExtra("singleCallingTool", tool);
        Robolectric.buildActivity(PCCallingSendActivity.class, dial).setup();
        waitFor(() -> !padInbox.isEmpty());
        CallingRequestService.getInstance().agreeCallingRequestToServer(pad, CallKit.lastCall(padInbox).getCallingReqId(), "h", "pad", true, "30800", 2000, 1);
        return CallKit.started("1".equals(tool) ? PCMessageEasemobActivity.class : PCMessageIcelinkActivity.class);
    }

    @Test
    public void easemobMessageCallSendsTypedTextAndQuickSnippets() {
        Activity screen = Robolectric.buildActivity(PCMessageEasemobActivity.class, messageCall("1")).setup().get();
        waitFor(() -> pad.equals(HyphenateHub.callPeer() == null ? null : HyphenateHub.callPeer().substring(6)));
        HyphenateHub.answer();

        ((EditText) screen.findViewById(R.id.chat_content_edittext)).setText("Hi");
        screen.findViewById(R.id.chat_send_button).performClick();
        waitFor(() -> sent("{\"fm\":\"Hi\"}"));

        screen.findViewById(R.id.chat_quick_snippets_button).performClick();
        PopupWindow snippets = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = snippets.getContentView().findViewById(R.id.chat_quick_snippet_list_view);
        list.getAdapter().getView(0, null, list).findViewById(R.id.chat_quick_snippet_add_layout).performClick();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) input.findViewById(R.id.dialog_calling_input_edittext)).setText("Hello");
        input.findViewById(R.id.dialog_calling_input_ok).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        waitFor(() -> sent("{\"fm\":\"Hello\"}"));
    }
}
