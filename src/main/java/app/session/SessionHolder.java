package app.session;

public class SessionHolder {

    private final org.greenrobot.greendao.c_2 daoSession;
    private final SessionCache cache;

    public SessionHolder(org.greenrobot.greendao.c_2 daoSession) {
        this.daoSession = daoSession;
        // Every holder gets its own cache; caches are never shared between sessions.
        cache = new SessionCache();
    }

}
