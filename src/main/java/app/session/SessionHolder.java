/*
 * Pairs a supplied greenDAO session with a SessionCache created fresh for each holder.
 */
package app.session;

public class SessionHolder {

    private final org.greenrobot.greendao.AbstractDaoSession daoSession;
    private final SessionCache cache;

    public SessionHolder(org.greenrobot.greendao.AbstractDaoSession daoSession) {
        this.daoSession = daoSession;
        cache = new SessionCache();
    }

}
