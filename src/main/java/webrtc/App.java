/*
 * Wraps an IceLink WebRTC session in a lazily created singleton. The constructor sets up logging,
 * registers VP8 and Opus codec factories, picks the echo-cancellation mode and per-device audio
 * settings, and generates a DTLS certificate. Callers start signalling and local media first,
 * because startConference reads the local media stream and attaches the new conference through the
 * signalling object. stopConference clears the conference state inside the detach callback. Link
 * events and incoming data-channel text go to two optional listener interfaces, and outgoing text
 * is sent on one background thread.
 */
package webrtc;

import android.view.View;
import android.view.ViewGroup;

import aopus.OpusCodec;
import aopus.OpusEchoCanceller;

import avp8.Vp8Codec;

import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.SystemUtil;
import cn.zenrerio.padbotlib.icelink.PBIcelinkView;

import fm.AndroidLogProvider;
import fm.EmptyFunction;
import fm.Log;
import fm.LogLevel;
import fm.SingleAction;
import fm.icelink.Certificate;
import fm.icelink.Conference;
import fm.icelink.LinkDownArgs;
import fm.icelink.LinkInitArgs;
import fm.icelink.LinkUpArgs;
import fm.icelink.Stream;
import fm.icelink.StreamLinkDownArgs;
import fm.icelink.StreamLinkInitArgs;
import fm.icelink.webrtc.AndroidAudioCaptureProvider;
import fm.icelink.webrtc.AudioCodec;
import fm.icelink.webrtc.AudioStream;
import fm.icelink.webrtc.ConferenceExtensions;
import fm.icelink.webrtc.LinkExtensions;
import fm.icelink.webrtc.ReliableDataChannel;
import fm.icelink.webrtc.ReliableDataReceiveArgs;
import fm.icelink.webrtc.ReliableDataStream;
import fm.icelink.webrtc.VideoCodec;
import fm.icelink.webrtc.VideoStream;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class App {
    /**
     * Receives each text message that arrives on the reliable data channel created in
     * startConference.
     */
    public interface FMIcelinkDataInterface {
        public void FMIcelinkDataLinkReceiveEvent(String message);
    }
    /**
     * Read each time a message arrives, so a listener set or replaced after the conference starts
     * still takes effect; null means incoming messages are dropped.
     */
    private FMIcelinkDataInterface icelinkDataInterface;
    public void setIcelinkDataInterface(FMIcelinkDataInterface dataInterface){
        icelinkDataInterface = dataInterface;
    }
    public FMIcelinkDataInterface getIcelinkDataInterface(){
        return icelinkDataInterface;
    }

    /**
     * Receives conference-wide link init, up and down notifications, called after the matching log
     * line in logLinkInit, logLinkUp and logLinkDown.
     */
    public interface FMIcelinkConferenceInterface {
        public void FMIcelinkLinkInitEvent();
        public void FMIcelinkLinkUpEvent();
        public void FMIcelinkLinkDownEvent();
    }
    private FMIcelinkConferenceInterface icelinkConferenceInterface;
    public void setIcelinkConferenceInterface(FMIcelinkConferenceInterface conferenceInterface){
        icelinkConferenceInterface = conferenceInterface;
    }
    public FMIcelinkConferenceInterface getIcelinkConferenceInterface(){
        return icelinkConferenceInterface;
    }

    /**
     * A single thread runs send tasks one at a time, so messages from sendMessage go out in the
     * order they were submitted.
     */
    private ExecutorService backgroundThread = Executors.newSingleThreadExecutor();

    /**
     * Fixed once, when the instance is created; when false, the constructor turns on the platform
     * acoustic echo canceler for capture instead.
     */
    private boolean enableSoftwareEchoCancellation = OpusEchoCanceller.isSupported();
    /**
     * Created in startConference and cleared in stopConference; the Opus codec factory reads it
     * whenever it builds a codec.
     */
    private OpusEchoCanceller opusEchoCanceller = null;
    private int opusClockRate = 48000;
    private int opusChannels = 2;
    /**
     * Overwritten by setDeviceParameter and passed to the echo canceller in startConference.
     */
    private int tailLength = 200;
    // Rate the opus codec was registered with (what the peer negotiates); the canceller runs at it.
    private int registeredOpusClockRate;

    // singleton instance.
    private static App app;

    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    private Certificate certificate;

    private Signalling signalling;
    private LocalMedia localMedia;
    private Conference conference;
    private AudioStream audioStream;
    private VideoStream videoStream;
    private ReliableDataChannel reliableDataChannelInfo;

    public App() throws Exception {
        Log.setProvider(new AndroidLogProvider(LogLevel.Info));

        VideoStream.registerCodec("VP8", new EmptyFunction<VideoCodec>() {
            @Override
            public VideoCodec invoke() {
                return new Vp8Codec();
            }
        }, true);

        // At this point opusClockRate still holds its initial 48000, because setDeviceParameter
        // runs further down; only tailLength and opusChannels from that method are read later, in
        // startConference.
        registeredOpusClockRate = opusClockRate;
        AudioStream.registerCodec("opus", registeredOpusClockRate, opusChannels, new EmptyFunction<AudioCodec>() {
            @Override
            public AudioCodec invoke() {
                // Both the flag and the canceller field are read when the factory is invoked, not
                // when the codec is registered. A codec built while a conference runs gets the
                // current canceller; one built earlier gets the null value.
                if (enableSoftwareEchoCancellation) {
                    return new OpusCodec(opusEchoCanceller);
                } else {
                    return new OpusCodec();
                }
            }
        }, true);

        if (!enableSoftwareEchoCancellation) {
            AndroidAudioCaptureProvider.setDefaultUseAcousticEchoCanceler(true);
        }

        setDeviceParameter();

        certificate = Certificate.generateCertificate();
    }

    /**
     * Get the singleton instance.
     * @return the singleton instance.
     * @throws Exception
     */
    public static synchronized App getInstance() throws Exception {
        // If the constructor throws, app stays null and the next call tries construction again;
        // synchronized keeps two threads from building two instances.
        if (app == null) {
            app = new App();
        }

        return app;
    }

    public void startSignalling(String uri, SingleAction<String> callback) throws Exception {
        signalling = new Signalling(uri);
        signalling.start(callback);
    }

    /**
     * The reference is cleared right away, before the stop completes; when no signalling exists,
     * the callback is never invoked.
     */
    public void stopSignalling(SingleAction<String> callback) throws Exception {
        if (signalling != null) {
            signalling.stop(callback);
        }
        signalling = null;
    }

    /**
     * Differs from startLocalMediaWithRemote only in the two boolean flags passed to
     * LocalMedia.start; either call replaces any earlier localMedia without stopping it.
     */
    public void startLocalMedia(ViewGroup content, PBIcelinkView localView, SingleAction<String> callback) throws Exception {
        localMedia = new LocalMedia();
        localMedia.start(content, localView, true, true, callback);
    }

    public void startLocalMediaWithRemote(ViewGroup content, PBIcelinkView localView, SingleAction<String> callback) throws Exception {
        localMedia = new LocalMedia();
        localMedia.start(content, localView, false, false, callback);
    }

    /**
     * As with stopSignalling, the callback runs only if local media existed.
     */
    public void stopLocalMedia(SingleAction<String> callback) throws Exception {
        if (localMedia != null) {
            localMedia.stop(callback);
        }
        localMedia = null;
    }

    /**
     * Start conference.
     * @throws Exception
     */
    public void startConference(String conferenceId, String relayUserName, String relayPassword, SingleAction<String> callback) throws Exception {
        // Needs startLocalMedia first, since both media streams are built from its local stream,
        // and startSignalling first, for the attach at the end.
        audioStream = new AudioStream(localMedia.getLocalMediaStream());
        android.util.Log.i("icelink", "start conference");
        android.util.Log.i("icelink", "start conference \n" + conferenceId);
        videoStream = new VideoStream(localMedia.getLocalMediaStream());
        // Adds and removes remote video views per peer as links on this stream come and go.
        videoStream.addOnLinkInit(addRemoteVideoControlEvent);
        videoStream.addOnLinkDown(removeRemoteVideoControlEvent);

        // Anonymous subclass whose initializer block installs the receive handler on the channel
        // before it is wrapped in a stream.
        reliableDataChannelInfo = new ReliableDataChannel(false, "mydatachannel", "chat") {{
            setOnReceive(new SingleAction<ReliableDataReceiveArgs>() {
                @Override
                public void invoke(ReliableDataReceiveArgs event) {
                    if (icelinkDataInterface != null) {
                        icelinkDataInterface.FMIcelinkDataLinkReceiveEvent(event.getDataString());
                    }
                }
            });
        }};

        ReliableDataStream reliableDataStream = new ReliableDataStream(reliableDataChannelInfo);
        // The conference carries audio, video and the reliable data stream, in that order.
        conference = new Conference(conferenceId, new Stream[] { audioStream, videoStream, reliableDataStream });
        conference.setDtlsCertificate(certificate);
        conference.setRelayUsername(relayUserName);
        conference.setRelayPassword(relayPassword);
        android.util.Log.e("icielink","\nrelayUserName : " +relayUserName);
        conference.addOnLinkInit(logLinkInitEvent);
        conference.addOnLinkUp(logLinkUpEvent);
        conference.addOnLinkDown(logLinkDownEvent);

        // The canceller is created after the codec factories are in place but before attach.
        // Codecs built once links form can then pick it up; it runs at the registered clock rate
        // with the device-chosen channels and tail length.
        if (enableSoftwareEchoCancellation) {
            opusEchoCanceller = new OpusEchoCanceller(registeredOpusClockRate, opusChannels, tailLength);
            opusEchoCanceller.start();
        }

        // sessionId is read here, so it must be set before this call.
        signalling.attach(conference, sessionId, callback);
    }

    /**
     * Handlers are kept in fields so stopConference can pass the same objects to the remove calls
     * that were given to the add calls.
     */
    private SingleAction<StreamLinkInitArgs> addRemoteVideoControlEvent = new SingleAction<StreamLinkInitArgs>() {
        @Override
        public void invoke(StreamLinkInitArgs event) {
            addRemoteVideoControl(event);
        }
    };

    private SingleAction<StreamLinkDownArgs> removeRemoteVideoControlEvent = new SingleAction<StreamLinkDownArgs>() {
        @Override
        public void invoke(StreamLinkDownArgs event) {
            removeRemoteVideoControl(event);
        }
    };

    /**
     * Takes the remote peer's view from the link and files it in the layout manager under the peer
     * id; removeRemoteVideoControl uses the same key. Failures are logged rather than thrown back
     * into the stream event.
     */
    private void addRemoteVideoControl(StreamLinkInitArgs event) {
        try {
            View remoteVideoView = (View)LinkExtensions.getRemoteVideoControl(event.getLink());
            localMedia.getLayoutManager().addRemoteVideoControl(event.getPeerId(), remoteVideoView);
        } catch (Exception ex) {
            Log.error("Could not add remote video control.", ex);
        }
    }

    private void removeRemoteVideoControl(StreamLinkDownArgs event) {
        try {
            // Checked because a link can go down after stopLocalMedia has cleared localMedia.
            if (localMedia != null && localMedia.getLayoutManager() != null) {
                localMedia.getLayoutManager().removeRemoteVideoControl(event.getPeerId());
            }
        } catch (Exception ex) {
            Log.error("Could not remove remote video control.", ex);
        }
    }

    private SingleAction<LinkInitArgs> logLinkInitEvent = new SingleAction<LinkInitArgs>() {
        @Override
        public void invoke(LinkInitArgs event) {
            logLinkInit(event);
        }
    };

    private void logLinkInit(LinkInitArgs event) {
        android.util.Log.e("icelink","Link to peer initializing...");
        if (icelinkConferenceInterface != null) {
            icelinkConferenceInterface.FMIcelinkLinkInitEvent();
        }
    }

    private SingleAction<LinkUpArgs> logLinkUpEvent = new SingleAction<LinkUpArgs>() {
        @Override
        public void invoke(LinkUpArgs event) {
            logLinkUp(event);
        }
    };
    private void logLinkUp(LinkUpArgs event) {
        android.util.Log.e("icelink", "Link to peer is UP.");
        if (icelinkConferenceInterface != null) {
            icelinkConferenceInterface.FMIcelinkLinkUpEvent();
        }
    }

    private SingleAction<LinkDownArgs> logLinkDownEvent = new SingleAction<LinkDownArgs>() {
        @Override
        public void invoke(LinkDownArgs event) {
            logLinkDown(event);
        }
    };

    private void logLinkDown(LinkDownArgs event) {
        android.util.Log.e("icelink", "Link to peer logLinkDown...");
        // The message text comes from the exception carried by the down event.
        Log.info(String.format(Locale.getDefault(), "Link to peer is DOWN. %s", event.getException().getMessage()));
        if (icelinkConferenceInterface != null) {
            icelinkConferenceInterface.FMIcelinkLinkDownEvent();
        }
    }

    /**
     * Stop conference.
     * @throws Exception
     */
    public void stopConference(final SingleAction<String> callback) throws Exception {
        // Without signalling there is nothing to detach from, and the callback is not invoked.
        if (signalling == null) {
            return;
        }

        // All cleanup waits until detach reports back, so the conference and its handlers stay
        // registered while detaching is in progress.
        signalling.detach(new SingleAction<String>() {
            @Override
            public void invoke(String s) {
                // The same flag that decided creation in startConference guards the stop; the
                // canceller is null if no conference was started or it was already stopped.
                if (enableSoftwareEchoCancellation && opusEchoCanceller != null) {
                    opusEchoCanceller.stop();
                    opusEchoCanceller = null;
                }

                if (conference != null) {
                    conference.removeOnLinkInit(logLinkInitEvent);
                    conference.removeOnLinkUp(logLinkUpEvent);
                    conference.removeOnLinkDown(logLinkDownEvent);
                }

                // localMedia and the data channel are left as they are; local media is released
                // separately through stopLocalMedia.
                conference = null;

                if (videoStream != null) {
                    videoStream.removeOnLinkInit(addRemoteVideoControlEvent);
                    videoStream.removeOnLinkDown(removeRemoteVideoControlEvent);
                }
                videoStream = null;

                audioStream = null;

                // Invoked last, after the canceller is stopped and all references are dropped,
                // with the string detach passed back.
                callback.invoke(s);
            }
        });

    }

    /**
     * Change to next video device.
     */
    public void useNextVideoDevice() {
        // Each media control method is a no-op when no local media or local stream exists.
        if (localMedia != null && localMedia.getLocalMediaStream() != null) {
            localMedia.getLocalMediaStream().useNextVideoDevice();
        }
    }

    /**
     * Pause local video.
     */
    public void pauseLocalVideo() {
        if (localMedia != null && localMedia.getLocalMediaStream() != null) {
            localMedia.getLocalMediaStream().pauseVideo();
        }
    }

    /**
     * Resume local video.
     */
    public void resumeLocalVideo() {
        if (localMedia != null && localMedia.getLocalMediaStream() != null) {
            localMedia.getLocalMediaStream().resumeVideo();
        }
    }

    /**
     * Pause local audio.
     */
    public void pauseLocalAudio() {
        if (localMedia != null && localMedia.getLocalMediaStream() != null) {
            localMedia.getLocalMediaStream().pauseAudio();
        }
    }

    /**
     * Resume local audio.
     */
    public void resumeLocalAudio() {
        if (localMedia != null && localMedia.getLocalMediaStream() != null) {
            localMedia.getLocalMediaStream().resumeAudio();
        }
    }
    /**
     * The conference and channel are read when the task runs, not when sendMessage is called. Send
     * errors are printed and never reach the caller.
     */
    public void sendMessage(final String message){
        backgroundThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ConferenceExtensions.sendReliableString(conference, reliableDataChannelInfo, message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Picks Opus and echo-canceller settings by device brand and model.
    private void setDeviceParameter(){
        // The joined string always contains the space, so the trim check below matters only when
        // both parts are blank.
        String brandAndModel = SystemUtil.getDeviceBrand() + " " + SystemUtil.getSystemModel();
        if(StringUtils.isEmpty(brandAndModel)||StringUtils.isEmpty(brandAndModel.trim())){
            opusClockRate = 48000;
            opusChannels = 2;
            tailLength = 300;
        }
        brandAndModel = brandAndModel.trim();
        // Upper-casing makes the prefix checks ignore case. For example, brand "samsung" with
        // model "SM-T500" gives "SAMSUNG SM-T500", which selects 48000 Hz, 2 channels and a 350 ms
        // tail.
        brandAndModel = brandAndModel.toUpperCase();
        // The first matching prefix wins, so order matters only if one prefix starts with another;
        // every branch keeps two channels.
        if(brandAndModel.startsWith("HUAWEI")){
            opusClockRate = 16000;
            opusChannels = 2;
            tailLength = 200;
        }else if(brandAndModel.startsWith("OPPO")){
            opusClockRate = 16000;
            opusChannels = 2;
            tailLength = 300;
        }else if(brandAndModel.startsWith("SMARTISAN")){
            opusClockRate = 16000;
            opusChannels = 2;
            tailLength = 200;
        }else if(brandAndModel.startsWith("LETV")){
            opusClockRate = 16000;
            opusChannels = 2;
            tailLength = 200;
        }else if(brandAndModel.startsWith("SAMSUNG")){
            opusClockRate = 48000;
            opusChannels = 2;
            tailLength = 350;
        }else if(brandAndModel.startsWith("XIAOMI")){
            opusClockRate = 48000;
            opusChannels = 2;
            tailLength = 270;
        }else if(brandAndModel.startsWith("ALPS PADBOT-R610")){
            opusClockRate = 48000;
            opusChannels = 2;
            tailLength = 200;
        }else{
            opusClockRate = 48000;
            opusChannels = 2;
            tailLength = 300;
        }

    }

}
