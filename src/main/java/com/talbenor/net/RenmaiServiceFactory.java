/*
 * Maps each Thrift service to one of four configured servers, with a URL path named after the
 * service. It then wraps a newly built THttpClient in a binary protocol for the generated client.
 * setContext and setToken fill the user id and token fields that protocol() reads when each client
 * is built. They must be set before a getter is called for the headers to be sent, and empty
 * values leave the matching header off.
 */
package com.talbenor.net;

import com.talbenor.net.ServerSettings.ServerConfig;
import com.talbenor.net.thrift.ContactService;
import com.talbenor.net.thrift.ContentService;
import com.talbenor.net.thrift.DeviceService;
import com.talbenor.net.thrift.FriendService;
import com.talbenor.net.thrift.ImgService;
import com.talbenor.net.thrift.KeyService;
import com.talbenor.net.thrift.PassportService;
import com.talbenor.net.thrift.TagService;
import com.talbenor.net.thrift.UserService;

import android.text.TextUtils;
import android.util.Log;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.THttpClient;
import org.apache.thrift.transport.TTransportException;

/**
 * Builds the Thrift clients of RenmaiClient: one new HTTP transport per call to a getter, so a
 * client may be used from any thread. Every request carries the caller's user id and login token
 * as HTTP headers; the server answers 40101-40103 when a call that needs a user lacks them.
 */
public class RenmaiServiceFactory {
    public static final String HEADER_USER_ID = "X-User-Id";
    public static final String HEADER_TOKEN = "X-User-Token";

    private static String LOGTAG = RenmaiServiceFactory.class.getSimpleName();

    /**
     * Default settings, kept until setContext passes non-null ones.
     */
    private ServerSettings mServers = new ServerSettings();
    /**
     * Never null, because the setters map null to the empty string; empty means the header is
     * omitted.
     */
    private String mUserId = "";
    private String mToken = "";
    /**
     * When true, each client creation logs its URL and user id.
     */
    private boolean mEnableLog = false;

    /**
     * A null servers keeps the current settings, and a null userId becomes empty.
     */
    protected void setContext(ServerSettings servers, String imei, String mac, String androidId,
            String channel, String userId, boolean enableLog) {
        if (servers != null) {
            mServers = servers;
        }
        mUserId = userId == null ? "" : userId;
        mEnableLog = enableLog;
    }

    /**
     * The login token of the account the client acts for (UserAccount.token).
     */
    public void setToken(String token) {
        mToken = token == null ? "" : token;
    }

    private TProtocol protocol(ServerConfig server, String service) throws TTransportException {
        // An address A with service UserService gives the URL A/UserService.
        String url = server.getAddress() + "/" + service;
        if (mEnableLog) {
            Log.i(LOGTAG, url + " user " + mUserId);
        }
        THttpClient transport = new THttpClient(url);
        // The timeout is configured in seconds; 15 gives 15000 ms for both connecting and reading.
        int timeout = server.getTimeoutSecond() * 1000;
        transport.setConnectTimeout(timeout);
        transport.setReadTimeout(timeout);
        // Header values are copied into this transport now, so a later setToken affects only
        // clients built after it.
        if (!TextUtils.isEmpty(mUserId)) {
            transport.setCustomHeader(HEADER_USER_ID, mUserId);
        }
        if (!TextUtils.isEmpty(mToken)) {
            transport.setCustomHeader(HEADER_TOKEN, mToken);
        }
        // Every call builds a new transport and protocol; nothing is pooled.
        return new TBinaryProtocol(transport);
    }

    /**
     * Device, Passport and Key services use the passport server; Contact, Friend, Tag and User
     * services use the contact server; Content and Img each use their own.
     */
    protected DeviceService.Client getDeviceService() throws TTransportException {
        return new DeviceService.Client(protocol(mServers.getPassport(), "DeviceService"));
    }

    protected ContactService.Client getContactService() throws TTransportException {
        return new ContactService.Client(protocol(mServers.getContact(), "ContactService"));
    }

    protected PassportService.Client getPassportService() throws TTransportException {
        return new PassportService.Client(protocol(mServers.getPassport(), "PassportService"));
    }

    protected KeyService.Client getKeyService() throws TTransportException {
        return new KeyService.Client(protocol(mServers.getPassport(), "KeyService"));
    }

    protected FriendService.Client getFriendService() throws TTransportException {
        return new FriendService.Client(protocol(mServers.getContact(), "FriendService"));
    }

    protected ContentService.Client getContentService() throws TTransportException {
        return new ContentService.Client(protocol(mServers.getContent(), "ContentService"));
    }

    protected ImgService.Client getImgService() throws TTransportException {
        return new ImgService.Client(protocol(mServers.getImage(), "ImgService"));
    }

    protected TagService.Client getTagService() throws TTransportException {
        return new TagService.Client(protocol(mServers.getContact(), "TagService"));
    }

    protected UserService.Client getUserService() throws TTransportException {
        return new UserService.Client(protocol(mServers.getContact(), "UserService"));
    }
}
