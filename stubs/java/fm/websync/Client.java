/*
 * Stand-in for the Frozen Mountain WebSync client (not served by any registry):
 * the client connects, binds and notifies through standin.server.PushHub, in this process, so
 * data the server pushes to a bound user (PushHub.notifyUser) or another client notifies to this
 * client id reaches the onNotify handlers, on the pushing thread. Channel subscribe/publish stays
 * between the clients of this process. Callbacks run before the call returns.
 */
package fm.websync;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import fm.Guid;
import fm.SingleAction;
import standin.server.PushHub;

/**
 * The request URL and timeout appear only in toString in this stub, whereas the WebSync client
 * sends its requests to the server at that URL. Connect never calls the failure, stream-failure or
 * retry-backoff callbacks. Bind fails only when not connected, and the unbind-success handlers are
 * never run.
 */
public class Client {
    private static final Map<String, List<Client>> channels = new HashMap<>();

    private final String requestUrl;
    private final CopyOnWriteArrayList<SingleAction<NotifyReceiveArgs>> onNotify = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<SingleAction<UnbindSuccessArgs>> onUnbindSuccess = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<SingleAction<DisconnectCompleteArgs>> onDisconnectComplete = new CopyOnWriteArrayList<>();
    private final Map<String, SingleAction<SubscribeReceiveArgs>> subscriptions = new ConcurrentHashMap<>();
    private volatile Guid clientId;
    private int requestTimeout;

    public Client(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setRequestTimeout(int requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    public boolean getIsConnected() {
        return clientId != null;
    }

    public Guid getClientId() {
        return clientId;
    }

    public void addOnNotify(SingleAction<NotifyReceiveArgs> action) {
        onNotify.add(action);
    }

    public void addOnUnbindSuccess(SingleAction<UnbindSuccessArgs> action) {
        onUnbindSuccess.add(action);
    }

    public void addOnDisconnectComplete(SingleAction<DisconnectCompleteArgs> action) {
        onDisconnectComplete.add(action);
    }

    public void connect(ConnectArgs args) {
        if (clientId == null) {
            clientId = new Guid(UUID.randomUUID().toString());
            PushHub.register(clientId.toString(), new PushHub.Receiver() {
                @Override
                public void receive(String dataJson) {
                    for (SingleAction<NotifyReceiveArgs> action : onNotify) {
                        action.invoke(new NotifyReceiveArgs(dataJson));
                    }
                }
            });
        }
        if (args.onSuccess != null) {
            args.onSuccess.invoke(new ConnectSuccessArgs());
        }
    }

    public void bind(BindArgs args) {
        Guid id = clientId;
        if (id == null) {
            if (args.onFailure != null) {
                args.onFailure.invoke(new BindFailureArgs("Not connected."));
            }
            return;
        }
        PushHub.bind(id.toString(), args.key);
        if (args.onSuccess != null) {
            args.onSuccess.invoke(new BindSuccessArgs());
        }
    }

    public void notify(NotifyArgs args) {
        boolean delivered = clientId != null && args.clientId != null
                && PushHub.notifyClient(args.clientId.toString(), args.dataJson);
        if (delivered) {
            if (args.onSuccess != null) {
                args.onSuccess.invoke(new NotifySuccessArgs(args.dataJson));
            }
        } else if (args.onFailure != null) {
            args.onFailure.invoke(new NotifyFailureArgs(args.dataJson));
        }
    }

    public void subscribe(SubscribeArgs args) {
        subscriptions.put(args.channel, args.onReceive);
        synchronized (channels) {
            List<Client> subscribers = channels.get(args.channel);
            if (subscribers == null) {
                subscribers = new CopyOnWriteArrayList<>();
                channels.put(args.channel, subscribers);
            }
            if (!subscribers.contains(this)) {
                subscribers.add(this);
            }
        }
    }

    /** Hands the data to every other client of this process subscribed to the channel. */
    public void publish(PublishArgs args) {
        List<Client> subscribers;
        synchronized (channels) {
            subscribers = channels.get(args.channel);
        }
        if (subscribers == null) {
            return;
        }
        for (Client subscriber : subscribers) {
            SingleAction<SubscribeReceiveArgs> handler = subscriber.subscriptions.get(args.channel);
            if (subscriber != this && handler != null) {
                handler.invoke(new SubscribeReceiveArgs(args.channel, args.dataJson));
            }
        }
    }

    public void disconnect() {
        disconnect(new DisconnectArgs());
    }

    public void disconnect(DisconnectArgs args) {
        Guid id = clientId;
        if (id == null) {
            return;
        }
        clientId = null;
        PushHub.unregister(id.toString());
        synchronized (channels) {
            for (String channel : subscriptions.keySet()) {
                List<Client> subscribers = channels.get(channel);
                if (subscribers != null) {
                    subscribers.remove(this);
                }
            }
        }
        subscriptions.clear();
        for (SingleAction<DisconnectCompleteArgs> action : onDisconnectComplete) {
            action.invoke(new DisconnectCompleteArgs());
        }
    }

    @Override
    public String toString() {
        return "Client{" + requestUrl + ", id " + clientId + ", timeout " + requestTimeout + "}";
    }
}
