/*
 * Builds the leaderboard DAO from a config map passed in, gives it its own identity scope and
 * registers it with the base session, so generic session calls for TopFansLeaderboard are routed
 * to it.
 */
package com.jaltanex.angela.models.sqlite;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Holds the DAO of each entity on one database; only TOP_FANS_LEADERBOARD is kept through greenDAO.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig topFansLeaderboardDaoConfig;

    private final TopFansLeaderboardDao topFansLeaderboardDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning lets initIdentityScope change only this session's copy, not the config in the
        // shared map. If the map has no entry for TopFansLeaderboardDao, get returns null and
        // clone throws a NullPointerException.
        topFansLeaderboardDaoConfig = daoConfigMap.get(TopFansLeaderboardDao.class).clone();
        topFansLeaderboardDaoConfig.initIdentityScope(type);

        topFansLeaderboardDao = new TopFansLeaderboardDao(topFansLeaderboardDaoConfig, this);

        // Maps the entity class to its DAO inside AbstractDaoSession, so session-level operations
        // on a TopFansLeaderboard object reach this DAO.
        registerDao(TopFansLeaderboard.class, topFansLeaderboardDao);
    }

    /**
     * Returns the instance built in the constructor, the same one for the life of this session.
     */
    public TopFansLeaderboardDao getTopFansLeaderboardDao() {
        return topFansLeaderboardDao;
    }
}
