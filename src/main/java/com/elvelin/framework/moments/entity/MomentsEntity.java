/*
 * Groups one moments post: a main record with its lists of attachments, comments and likes, all as
 * public fields with no logic. The nested types are inner (non-static) classes, so each instance
 * belongs to an enclosing object, and each is Serializable. FriendProfileFragment receives a
 * MainEntity through its arguments this way.
 */
package com.elvelin.framework.moments.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 朋友圈实体类
 *
 */
public class MomentsEntity implements Serializable
{
    /**
     * Header data for the post; FriendProfileFragment reads nick_name, logo_url and UserId from
     * it.
     */
    public MainEntity main;

    public List<AttachEntity> attach;

    public List<CommentEntity> comment;

    public List<LikeEntity> like;

    /**
     * 基本信息
     */
    public class MainEntity implements Serializable
    {
        public long Id;

        public String Content;

        public int ISthumbs;

        public long UserId;

        public int Iscomment;

        public int State;

        public String Createtime;

        public String Updatetime;

        public String nick_name;

        public String logo_url;

        public String time_desc;

        public int expandOrCollapseState;
    }

    /**
     * 附件实体类
     */
    public class AttachEntity implements Serializable
    {
        public long Id;

        public long MainId;

        public String Url;

        public int width;

        public int height;

        public String Createtime;

        public String Updatetime;

        public int EntityState;

        /**
         * Nests two levels deeper: EntityKeyEntity holds a list of key/value pairs with int
         * values.
         */
        public EntityKeyEntity EntityKey;

        public class EntityKeyEntity implements Serializable
        {
            public List<EntityKeyValue> EntityKeyValues;

            public String EntityContainerName;

            public boolean IsTemporary;

            public String EntitySetName;


            public class EntityKeyValue implements Serializable
            {
                public String Key;

                public int Value;
            }
        }
    }
}
