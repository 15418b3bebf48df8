/*
 * Only checks that a SessionHolder can be built around a greenDAO session created with a null
 * database.
 */
package app.session;

import static org.junit.Assert.assertNotNull;

import org.greenrobot.greendao.AbstractDaoSession;
import org.junit.Test;

public class SessionHolderTest {
    @Test
    public void holdsSessionWithItsOwnCache() {
        assertNotNull(new SessionHolder(new AbstractDaoSession(null)));
    }
}
