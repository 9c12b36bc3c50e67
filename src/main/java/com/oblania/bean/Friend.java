/*
 * One published entry: its author and ad owner, text, image URL and size, comment and like data,
 * and flags tied to the current viewer. Almost every member is a plain getter and setter over a
 * private field. Width and height are the exception: they are stored as strings but read back as
 * ints, and parsing turns null or non-numeric text into 0. Because the class is Serializable, Java
 * serialization of an instance also writes its non-null nested values, so Comments and UserInfo
 * objects held here must be serializable too. The inner LikeUser class holds one user's id, name
 * and avatar.
 */
package com.oblania.bean;

import java.io.Serializable;
import java.util.List;

public
//圈子的对象
class   Friend implements Serializable {
    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    private String albumId;//原图id
    private int id;//标识
    private String addTime;//发布时间
    private String objectUrl;//图片地址
    private int type; //1文1图 2文多图 0文字
    private String content;
    /**
     * Typed as Object, so any value can be stored here and readers must check its runtime type
     * before using it.
     */
    private Object likes;
    private List<Comments> comments;
    private int shareTimes;
    /**
     * A separate int from isFavorite and from the Favorites list below. getFavorite and
     * getFavorites differ by one letter but return different fields.
     */
    private int favorite;
    private String addr;
    private int auth;//0未认证1已认证
    private int userId;//发布人ID
    private int status;//状态
    /**
     * Kept as text. getWidth parses it, so "640" gives 640, while null or "640px" gives 0.
     */
    private String width;  //宽度
    private String height;   //高度
    private String maskUrl;  //图片掩码
    private int likeTimes; //点赞数
    private String lianWu;   //-1,2,1,0   1:   2:角色扮演3: sm  4：gf
    private int isHot;
    private String uptime;
    private int sortkey;
    private int isAuto;  //是否自动发布广告（0：否，1：是）
    private int fromUserId;   //广告主人id
    private int hide;  //  这个字段控制是为 1 时就是vip可以访问该套图
    private String coord;
    /**
     * Author as an object. userId holds the author id separately, and nothing here keeps the two
     * in step.
     */
    private UserInfo User;
    /**
     * Ad owner as an object, held beside fromUserId. Setting one never updates the other.
     */
    private UserInfo FromUser;
    private List<UserInfo> Favorites;
    private int isFavorite; //如果大于0标识当前登录用户收藏了此条动态
    private int isPraise;//如果大于0标识当前登录用户点赞了此条动态

    private String isChat; //如果不为空标识可以聊

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public UserInfo getUser() {
        return User;
    }

    public void setUser(UserInfo user) {
        User = user;
    }

    public UserInfo getFromUser() {
        return FromUser;
    }

    public void setFromUser(UserInfo fromUser) {
        FromUser = fromUser;
    }

    public List<UserInfo> getFavorites() {
        return Favorites;
    }

    public void setFavorites(List<UserInfo> favorites) {
        Favorites = favorites;
    }

    public String getCoord() {
        return coord;
    }

    public void setCoord(String coord) {
        this.coord = coord;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getObjectUrl() {
        return objectUrl;
    }

    public void setObjectUrl(String objectUrl) {
        this.objectUrl = objectUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Object getLikes() {
        return likes;
    }

    public void setLikes(Object likes) {
        this.likes = likes;
    }

    public List<Comments> getComments() {
        return comments;
    }

    public void setComments(List<Comments> comments) {
        this.comments = comments;
    }

    public int getShareTimes() {
        return shareTimes;
    }

    public void setShareTimes(int shareTimes) {
        this.shareTimes = shareTimes;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Any parse failure falls to 0, so a 0 result can mean missing, unparseable or actually zero.
     * A value beyond int range such as "3000000000" also gives 0.
     */
    public int getWidth() {
        try {
            return width == null ? 0 : Integer.parseInt(width);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Takes a String although getWidth returns an int, so setWidth("12") followed by getWidth()
     * gives 12.
     */
    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * Same parsing as getWidth: "480" gives 480, while null or "4.5" gives 0 because
     * Integer.parseInt rejects decimals.
     */
    public int getHeight() {
        try {
            return height == null ? 0 : Integer.parseInt(height);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getMaskUrl() {
        return maskUrl;
    }

    public void setMaskUrl(String maskUrl) {
        this.maskUrl = maskUrl;
    }

    public int getLikeTimes() {
        return likeTimes;
    }

    public void setLikeTimes(int likeTimes) {
        this.likeTimes = likeTimes;
    }

    public String getLianWu() {
        return lianWu;
    }

    public void setLianWu(String lianWu) {
        this.lianWu = lianWu;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public int getSortkey() {
        return sortkey;
    }

    public void setSortkey(int sortkey) {
        this.sortkey = sortkey;
    }

    public int getIsAuto() {
        return isAuto;
    }

    public void setIsAuto(int isAuto) {
        this.isAuto = isAuto;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public int getHide() {
        return hide;
    }

    public void setHide(int hide) {
        this.hide = hide;
    }

    /**
     * Prints the raw width and height strings rather than their parsed ints, and leaves out
     * isChat.
     */
    @Override
    public String toString() {
        return "Friend [albumId=" + albumId + ", id=" + id + ", addTime="
                + addTime + ", objectUrl=" + objectUrl + ", type=" + type
                + ", content=" + content + ", likes=" + likes + ", comments="
                + comments + ", shareTimes=" + shareTimes + ", favorite="
                + favorite + ", addr=" + addr + ", auth=" + auth + ", userId="
                + userId + ", status=" + status + ", width=" + width
                + ", height=" + height + ", maskUrl=" + maskUrl
                + ", likeTimes=" + likeTimes + ", lianWu=" + lianWu
                + ", isHot=" + isHot + ", uptime=" + uptime + ", sortkey="
                + sortkey + ", isAuto=" + isAuto + ", fromUserId="
                + fromUserId + ", hide=" + hide + ", coord=" + coord
                + ", User=" + User + ", FromUser=" + FromUser
                + ", Favorites=" + Favorites + ", isFavorite=" + isFavorite
                + ", isPraise=" + isPraise + "]";
    }

    public String getIsChat() {
        return isChat;
    }

    public void setIsChat(String isChat) {
        this.isChat = isChat;
    }

    /**
     * A non-static inner class, so each LikeUser needs an enclosing Friend to be created.
     * Serializing a LikeUser also serializes that enclosing Friend.
     */
    public class LikeUser implements Serializable {

        private int userId;
        private String name;
        private String headImg;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        @Override
        public String toString() {
            return "LiskUser [userId=" + userId + ", name=" + name
                    + ", headImg=" + headImg + "]";
        }

    }
}
