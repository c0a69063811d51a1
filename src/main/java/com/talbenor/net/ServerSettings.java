/*
 * Holds the endpoint configuration for each backend service and builds avatar and image URLs from
 * it. Each service has a ServerConfig with an address and timeout; chat also carries a port and
 * server name. The defaults come from the mSiteRoot suffix, and any service can be replaced
 * through its setter.
 */
package com.talbenor.net;

import android.text.TextUtils;

public class ServerSettings {
    /**
     * This is declared before DEFAULT_DISP_ADDRESS, so it is already set when that static field is
     * built; the instance defaults below read it when each object is constructed.
     */
    private static String mSiteRoot = ".mainsite.example";
    /**
     * This holds the same string as the default dispatch address, but it is a separate mutable
     * static field, so changing it does not change dispatch.
     */
    public static String DEFAULT_DISP_ADDRESS = "http://dispatch" + mSiteRoot + "/disp/";

    private ServerConfig dispatch = new ServerConfig("http://dispatch" + mSiteRoot + "/disp/", 30);
    private ServerConfig passport = new ServerConfig("http://passport" + mSiteRoot, 30);
    private ServerConfig contact = new ServerConfig("http://contact" + mSiteRoot, 30);
    /**
     * Content defaults to the same host as passport.
     */
    private ServerConfig content = new ServerConfig("http://passport" + mSiteRoot, 30);
    private ServerConfig image = new ServerConfig("http://img.mainsite.example", 30);
    private ServerConfig avatar = new ServerConfig("http://avatar.mainsite.example", 30);
    /**
     * The chat address has no URL scheme, unlike the others, and is paired with port 5222 and a
     * server name.
     */
    private ServerConfig chat = new ServerConfig("passport" + mSiteRoot, 30, 5222, "renmai");

    public ServerConfig getAvatar() {
        return avatar;
    }

    /**
     * With a mime, this uses the image host and the "_lg" suffix. For id "42" and mime ".jpg" it
     * gives the image address + "/avatar/42_lg.jpg". With no mime it falls back to the plain
     * avatar URL with no extension.
     */
    public String getAvatarThumbnailUrl(String id, String mime) {
        String url;
        if (!TextUtils.isEmpty(mime)) {
            url = image.getAddress() + "/avatar/" + id + "_lg" + mime;
        } else {
            url = getAvatarUrl(id, "");
        }
        return url;
    }

    /**
     * The mime is appended as given, so it must include its leading dot.
     */
    public String getAvatarUrl(String id, String mime) {
        return avatar.getAddress() + "/avatar/" + id + (TextUtils.isEmpty(mime) ? "" : mime);
    }

    public ServerConfig getChat() {
        return chat;
    }

    public ServerConfig getContact() {
        return contact;
    }

    public ServerConfig getContent() {
        return content;
    }

    public ServerConfig getDispatch() {
        return dispatch;
    }

    public ServerConfig getImage() {
        return image;
    }

    public String getImageUrl(String id, String mime) {
        return image.getAddress() + "/img/" + id + (TextUtils.isEmpty(mime) ? "" : mime);
    }

    public ServerConfig getPassport() {
        return passport;
    }

    public void setAvatar(ServerConfig avatar) {
        this.avatar = avatar;
    }

    public void setChat(ServerConfig chat) {
        this.chat = chat;
    }

    public void setContact(ServerConfig contact) {
        this.contact = contact;
    }

    public void setContent(ServerConfig content) {
        this.content = content;
    }

    public void setDispatch(ServerConfig dispatch) {
        this.dispatch = dispatch;
    }

    public void setImage(ServerConfig image) {
        this.image = image;
    }

    public void setPassport(ServerConfig passport) {
        this.passport = passport;
    }

    /**
     * This is a non-static inner class, so new instances need an enclosing ServerSettings. The
     * getters return the live object, so changes made through its setters are seen by every holder
     * of the settings.
     */
    public class ServerConfig {
        public ServerConfig() {
        }

        public ServerConfig(String address, int timeoutSecond) {
            Address = address;
            TimeoutSecond = timeoutSecond;
        }

        public ServerConfig(String address, int timeoutSecond, int port, String serverName) {
            Address = address;
            TimeoutSecond = timeoutSecond;
            Port = port;
            ServerName = serverName;
        }

        private String Address;
        private int TimeoutSecond;
        private String ServerName;
        /**
         * The port stays 0 and the server name stays null unless the four-argument constructor or
         * a setter supplies them.
         */
        private int Port = 0;

        public String getAddress() {
            return Address;
        }

        public int getPort() {
            return Port;
        }

        public String getServerName() {
            return ServerName;
        }

        public int getTimeoutSecond() {
            return TimeoutSecond;
        }

        public void setAddress(String address) {
            Address = address;
        }

        public void setPort(int port) {
            Port = port;
        }

        public void setServerName(String serverName) {
            ServerName = serverName;
        }

        public void setTimeoutSecond(int timeoutSecond) {
            TimeoutSecond = timeoutSecond;
        }
    }
}
