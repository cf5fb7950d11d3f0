/*
 * Exercises the custom question screens against the CloudServer test server. The list screen loads
 * questions, deletes one and opens the editor; the editor saves new questions, uploads a picked
 * photo, refuses duplicates and updates stored questions. Each test signs in a fresh user who owns
 * a new robot and seeds data through KnowledgeQuestionService. It then drives the screens, waits
 * with sent and until for requests to arrive, and checks the saved state by reading the questions
 * back from the server.
 */
package cn.zenrerio.padbotremote.question;

import static cn.zenrerio.padbotremote.onvif.MiscKit.sent;
import static cn.zenrerio.padbotremote.onvif.MiscKit.shown;
import static cn.zenrerio.padbotremote.onvif.MiscKit.tapBar;
import static cn.zenrerio.padbotremote.onvif.MiscKit.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrerio.padbotlib.domain.KnowledgeQuestionVo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.service.KnowledgeQuestionService;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.onvif.MiscKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import standin.server.CloudServer;

@RunWith(cn.zenrerio.AppTestRunner.class)
public class QuestionJobsTest {
    /**
     * A PNG from the app's own resources, read relative to the working directory, used as a real
     * image for upload and display.
     */
    private static final File PNG = new File("src/main/res/drawable/sh_spot.png");
    private String me;
    private String robot;

    /**
     * Runs before each test: MiscKit.login also marks where this test's requests begin, and the
     * nanoTime suffix keeps the robot's name unique across tests.
     */
    @Before
    public void userWithRobot() {
        me = MiscKit.login();
        robot = "Q" + System.nanoTime();
        CloudServer.addRobot(me, robot, "P3");
    }

    /**
     * Reads the robot's questions straight from the server, without going through the screens, so
     * assertions see what was really stored.
     */
    private List<KnowledgeQuestionVo> onServer() {
        return KnowledgeQuestionService.getInstance().loadKnowledgeQuestion(robot, 0).getKnowledgeQuestionVoList();
    }

    /**
     * Extras the editor reads for a new question, prefilled with the question and answer text so
     * the test need not type them.
     */
    private Intent editor(String question, String answer) {
        return new Intent().putExtra("robotUsername", robot).putExtra("resourceType", "0").putExtra("robotMode", "P3")
                .putExtra("question", question).putExtra("answer", answer);
    }

    @Test
    public void listShowsQuestionsDeletesOneAndOpensEditor() {
        KnowledgeQuestionService.getInstance().saveKnowledgeQuestion(me, robot, "Where?", "Here", null, null, null, null);
        RobotService.getInstance().saveRobotConfigToLocal(RuntimeEnvironment.getApplication(), me, robot, // as the robot settings left it
                RobotService.getInstance().loadRobotConfigFromServer(me, robot).getRobotConfigVo());
        UserVo friend = new UserVo();
        friend.setUsername(robot);
        friend.setIsBind(true);
        friend.setRobotModel("P3");
        Activity a = Robolectric.buildActivity(PCQuestionListActivity.class, new Intent().putExtra("friendVo", friend)
                .putExtra("resourceType", "0").putExtra("isAllowImage", true).putExtra("totalCount", 20)).setup().get();
        ListView list = a.findViewById(R.id.question_list_view);
        // Waits for more than one child because the seeded question is expected at child 1, not
        // child 0.
        until("question row", () -> list.getChildCount() > 1);
        ViewGroup row = (ViewGroup) list.getChildAt(1);
        assertEquals("Where?", ((TextView) row.findViewById(R.id.question_content_text_view)).getText().toString());

        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        // Clicking the first view inside the row's second child group deletes the question, and
        // the request must name the robot as r.
        assertEquals(robot, sent("cloudserver/deleteKnowledgeQuestion").params.get("r"));
        until("empty list", () -> shown(a.findViewById(R.id.not_question_text_view)));
        assertTrue(onServer().isEmpty());

        // The right navigation-bar button must open the editor for a new question on the same
        // robot.
        tapBar(a, R.id.custom_question_manager_navigation_bar, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PCQuestionEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(robot, next.getStringExtra("robotUsername"));
    }

    @Test
    public void listOpenedWithoutRobotConfigShowsNoQuestions() {
        // There is no friendVo extra and no stored robot config, and the list must still end in
        // its empty state.
        Activity a = Robolectric.buildActivity(PCQuestionListActivity.class, new Intent().putExtra("resourceType", "0")).setup().get();
        until("empty list", () -> shown(a.findViewById(R.id.not_question_text_view)));
    }

    @Test
    public void newQuestionUploadsPickedPhotoThenSaves() throws Exception {
        File photo = File.createTempFile("pick", ".png");
        Files.copy(PNG.toPath(), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // filePath and isAlbumBack make the editor start as if the photo picker had just returned
        // this file.
        Activity a = Robolectric.buildActivity(PCQuestionEditActivity.class,
                editor("Opening hours?", "Nine to five").putExtra("filePath", photo.getPath()).putExtra("isAlbumBack", true)).setup().get();
        assertTrue(shown(a.findViewById(R.id.show_image_view)));

        tapBar(a, R.id.add_custom_ask_navigation_bar, 1);
        CloudServer.Req save = sent("cloudserver/saveKnowledgeQuestion");
        assertEquals("Opening hours?", save.params.get("q"));
        assertEquals("Nine to five", save.params.get("a"));
        // The in parameter names a .png object that must already be stored under oss/, so the
        // upload finished before the question was saved.
        assertTrue(save.params.get("in").endsWith(".png"));
        assertNotNull(CloudServer.stored("oss/" + save.params.get("in")));
        until("list reopened", a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PCQuestionListActivity.class.getName(), next.getComponent().getClassName());
        // The editor finishes by reopening the list, flagged as changed.
        assertTrue(next.getBooleanExtra("isQuestionListChange", false));
        assertEquals("Nine to five", onServer().get(0).getAnswer());
    }

    @Test
    public void repeatedQuestionIsRefusedAndEditorStays() {
        // Seeding the same question text first makes the editor's later save of Where? a
        // duplicate.
        KnowledgeQuestionService.getInstance().saveKnowledgeQuestion(me, robot, "Where?", "Here", null, null, null, null);
        Activity a = Robolectric.buildActivity(PCQuestionEditActivity.class, editor("Where?", "There")).setup().get();
        tapBar(a, R.id.add_custom_ask_navigation_bar, 1);
        sent("cloudserver/saveKnowledgeQuestion");
        // String.valueOf keeps the check from failing on a null toast while none has shown yet;
        // startsWith allows the toast to carry more text after the refusal message.
        until("refusal toast", () -> String.valueOf(MiscKit.toast()).startsWith(a.getString(R.string.question_repeat)));
        assertFalse(a.isFinishing());
    }

    @Test
    public void storedImageOpensBigAndUpdateKeepsIt() throws Exception {
        // Puts the image on the server under oss/old.png with an HTTP PUT, so the question saved
        // next can refer to it and the editor can load it.
        HttpURLConnection put = (HttpURLConnection) new URL(CloudServer.url() + "oss/old.png").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(Files.readAllBytes(PNG.toPath()));
        }
        assertEquals(200, put.getResponseCode());
        KnowledgeQuestionService.getInstance().saveKnowledgeQuestion(me, robot, "Where?", "Here", "old.png", null, null, null);
        KnowledgeQuestionVo vo = onServer().get(0);
        Activity a = Robolectric.buildActivity(PCQuestionEditActivity.class,
                new Intent().putExtra("robotUsername", robot).putExtra("resourceType", "0").putExtra("knowledgeQuestionVo", vo)).setup().get();
        ImageView image = a.findViewById(R.id.show_image_view);
        // The view holds a BitmapDrawable only once the stored image has been fetched.
        until("stored image", () -> image.getDrawable() instanceof BitmapDrawable);

        image.performClick();
        PopupWindow big = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(big.isShowing());
        ImageView shown = big.getContentView().findViewById(R.id.show_oss_image_image_view);
        // The popup must show the same Bitmap object as the small image.
        assertEquals(((BitmapDrawable) image.getDrawable()).getBitmap(), ((BitmapDrawable) shown.getDrawable()).getBitmap());
        // A single touch anywhere on the popup's content must close it.
        big.getContentView().dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(big.isShowing());

        ((EditText) a.findViewById(R.id.answer_content_edit_text)).setText("Over there");
        tapBar(a, R.id.add_custom_ask_navigation_bar, 1);
        // Opened with an existing question, the editor updates it by id and keeps the stored image
        // name, since no new photo was picked.
        CloudServer.Req update = sent("cloudserver/updateKnowledgeQuestion");
        assertEquals(vo.getId(), update.params.get("i"));
        assertEquals("old.png", update.params.get("in"));
        until("list reopened", a::isFinishing);
        assertEquals("Over there", onServer().get(0).getAnswer());
    }
}
