/*
 * Stores lesson file records in one SQLite table, keyed by a unique file name, and reads them back
 * as LessonFileModel objects. Callers get a process-wide helper through getInstance. The add,
 * delete, selete and queryAll methods each open the database through that shared helper and close
 * it when done, while update uses the helper it is called on. A new row gets only the basic file
 * fields, with state and seek set to 0, and update fills the other columns later by matching the
 * row on name. The schema stays at version 1, and an upgrade drops and rebuilds the table, so any
 * stored rows are lost.
 */
package com.yy.teacher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.yy.teacher.model.LessonFileModel;

import java.util.ArrayList;
import java.util.List;

public class LPDataBaseHelper extends SQLiteOpenHelper {
    /**
     * Every SQL statement in this class names this table, and it is public so other code can name
     * it too.
     */
    public static final String TABLE_SPEAKING = "Speaking";
    /**
     * SQLiteOpenHelper creates or opens this database file on the first getWritableDatabase or
     * getReadableDatabase call.
     */
    private static final String DBNAME = "onedu.db";
    //创建数据库
    private static final String CREATE_TABLE_SQL =
            "create table if not exists " + TABLE_SPEAKING + " ("
                    + "_id integer primary key autoincrement,"
                    + "name varchar(50) unique,"
                    + "size real,"
                    + "duration varchar(50),"
                    + "native_path varchar(100),"
                    + "service_path varchar(100),"
                    + "play_path varchar(100),"
                    + "iphone_path varchar(100),"
                    + "cover_path varchar(100),"
                    + "teacher_name varchar(100),"
                    + "type integer,state integer,"
                    + "title varchar(50),"
                    + "grade_id varchar(100),"
                    + "class_id varchar(100),"
                    + "lesson_id varchar(100),"
                    + "content varchar(1000),"
                    + "seek varchar(100),"
                    + "random varchar(100),"
                    + "grade_name varchar(100),"
                    + "lesson_name varchar(100))";


    /**
     * The version is fixed at 1, so onUpgrade runs only when this number is raised above the
     * version stored in an existing file. A null factory means the default cursor type is used.
     */
    public LPDataBaseHelper(Context context) {
        super(context, DBNAME, null, 1);
    }

    /**
     * The one cached helper, shared by every caller of getInstance.
     */
    private static LPDataBaseHelper lpDataBaseHelper;

    /**
     * The helper is created on the first call with that call's context. Every later call returns
     * the same object and ignores its own context argument.
     */
    public static LPDataBaseHelper getInstance(Context context) {
        if (lpDataBaseHelper == null) {
            lpDataBaseHelper = new LPDataBaseHelper(context);
        }
        return lpDataBaseHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because of "if not exists", running this when the table already exists changes nothing.
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("DBOpenHelper", "Upgrade");
        // The drop throws away every stored lesson record before the table is recreated with the
        // current schema.
        db.execSQL("drop table if exists " + TABLE_SPEAKING);
        onCreate(db);
    }

    /**
     * 添加数据
     */
    public void add(Context context, String name, long size, String duration, String native_path, int type, String teacher_id, int random) {
        // This goes through the shared instance rather than this, so a call on any helper object
        // writes to the same database.
        SQLiteDatabase sqLiteDatabase = LPDataBaseHelper.getInstance(context).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("size", size);
        cv.put("duration", duration);
        cv.put("native_path", native_path);
        cv.put("type", type);
        // A new row starts with state 0 and seek 0. Columns not set here, such as service_path,
        // title and the grade, class and lesson ids, stay NULL until update writes them.
        cv.put("state", 0);
        // The teacher_id argument goes into the teacher_name column. queryAll filters on this
        // column, so the value passed there must be the same one.
        cv.put("teacher_name", teacher_id);
        cv.put("seek", 0);
        cv.put("random", random);
        if (sqLiteDatabase != null) {
            // The name column is unique, so inserting a name that already exists fails. Android's
            // insert then returns -1 instead of throwing, and no row is written.
            sqLiteDatabase.insert(TABLE_SPEAKING, null, cv);
            // The database is closed after every write, and the next call reopens it through
            // getWritableDatabase.
            sqLiteDatabase.close();
        }
    }

    /**
     * 根据文件名删除该文件
     */
    public void delete(Context context, String name) {
        SQLiteDatabase sqLiteDatabase = LPDataBaseHelper.getInstance(context).getWritableDatabase();
        // The name is bound to the ? placeholder. Since names are unique, at most one row is
        // removed, and an unknown name removes nothing without any error.
        String sql = "delete from " + TABLE_SPEAKING + " where name = ?";
        sqLiteDatabase.execSQL(sql, new Object[]{name});
        sqLiteDatabase.close();
    }

    /**
     * 获取指定数据
     */
    public LessonFileModel selete(Context context, String name) {

        // This stays null when no row has the given name, so callers must check for null.
        LessonFileModel bean = null;

        SQLiteDatabase sqLiteDatabase = LPDataBaseHelper.getInstance(context).getReadableDatabase();
        if (sqLiteDatabase != null) {

            // All twenty column names are passed as one comma-joined string in a single-element
            // array, and SQLite expands it into the full select list. The limit "1" returns at
            // most one row, which the unique name already ensures.
            Cursor cursor = sqLiteDatabase.query(TABLE_SPEAKING, new String[]{"name,size,duration,native_path," +
                            "service_path,type,state,iphone_path,cover_path,play_path," +
                            "teacher_name,title," +
                            "grade_id,class_id,lesson_id," +
                            "content,seek,random," +
                            "grade_name,lesson_name"},
                    "name=?", new String[]{String.valueOf(name)}, null, null,
                    null, "1");
            // Because of the limit, this loop body runs at most once.
            while (cursor.moveToNext()) {
                bean = new LessonFileModel();
                bean.setName(cursor.getString(cursor
                        .getColumnIndex("name")));
                bean.setSize(cursor.getLong(cursor
                        .getColumnIndex("size")));
                bean.setDuration(cursor.getString(cursor
                        .getColumnIndex("duration")));
                bean.setNative_path(cursor.getString(cursor
                        .getColumnIndex("native_path")));
                bean.setService_path(cursor.getString(cursor
                        .getColumnIndex("service_path")));
                bean.setCover_path(cursor.getString(cursor
                        .getColumnIndex("cover_path")));
                // type and state are integer columns but are read with getString, which gives
                // their text form. For example, a state of 0 comes back as "0".
                bean.setType(cursor.getString(cursor
                        .getColumnIndex("type")));
                bean.setState(cursor.getString(cursor
                        .getColumnIndex("state")));
                bean.setTeacher_name(cursor.getString(cursor
                        .getColumnIndex("teacher_name")));
                bean.setPlay_path(cursor.getString(cursor
                        .getColumnIndex("play_path")));
                bean.setIphone_path(cursor.getString(cursor
                        .getColumnIndex("iphone_path")));
                bean.setTitle(cursor.getString(cursor
                        .getColumnIndex("title")));
                bean.setGrade_id(cursor.getString(cursor
                        .getColumnIndex("grade_id")));
                bean.setClass_id(cursor.getString(cursor
                        .getColumnIndex("class_id")));
                bean.setLesson_id(cursor.getString(cursor
                        .getColumnIndex("lesson_id")));
                bean.setContent_text(cursor.getString(cursor
                        .getColumnIndex("content")));
                // add stores seek as 0, so getString returns "0" and Integer.valueOf turns it into
                // 0. A NULL seek would make getString return null, and Integer.valueOf would then
                // throw NumberFormatException.
                bean.setSeek(Integer.valueOf(cursor.getString(cursor
                        .getColumnIndex("seek"))));
                bean.setRandom(cursor.getString(cursor
                        .getColumnIndex("random")));

                bean.setGrade_name(cursor.getString(cursor
                        .getColumnIndex("grade_name")));

                bean.setLesson_name(cursor.getString(cursor
                        .getColumnIndex("lesson_name")));
            }

            // 关闭Cursor
            cursor.close();
            // 关闭数据库
            sqLiteDatabase.close();
        }


        return bean;
    }

    /**
     * 从数据库读取出
     */
    public List<LessonFileModel> queryAll(Context context, String teacher_name) {
        List<LessonFileModel> data = null;
        // This opens the database through the shared helper, the same way selete does.
        SQLiteDatabase sqLiteDatabase = LPDataBaseHelper.getInstance(context).getReadableDatabase();

        // 调用所需查询的数据表名
        Cursor cursor = sqLiteDatabase.query(TABLE_SPEAKING, new String[]{"name,size,duration,native_path," +
                        "service_path,type,state,iphone_path,cover_path,play_path," +
                        "teacher_name,title," +
                        "grade_id,class_id,lesson_id,content,seek,random," +
                        "grade_name,lesson_name"},
                "teacher_name=?", new String[]{teacher_name},
                null, null, "_id desc");
        if (sqLiteDatabase != null) {
            data = new ArrayList<LessonFileModel>();
            // Each row becomes a new model added in cursor order, which is _id descending, so the
            // newest file comes first. For example, rows with _id 1, 2 and 3 come back as 3, 2, 1.
            // When no row matches, the list is empty.
            while (cursor.moveToNext()) {
                LessonFileModel bean = new LessonFileModel();
                bean.setName(cursor.getString(cursor
                        .getColumnIndex("name")));
                bean.setSize(cursor.getLong(cursor
                        .getColumnIndex("size")));
                bean.setDuration(cursor.getString(cursor
                        .getColumnIndex("duration")));
                bean.setNative_path(cursor.getString(cursor
                        .getColumnIndex("native_path")));
                bean.setService_path(cursor.getString(cursor
                        .getColumnIndex("service_path")));
                bean.setPlay_path(cursor.getString(cursor
                        .getColumnIndex("play_path")));
                bean.setType(cursor.getString(cursor
                        .getColumnIndex("type")));
                bean.setState(cursor.getString(cursor
                        .getColumnIndex("state")));
                bean.setIphone_path(cursor.getString(cursor
                        .getColumnIndex("iphone_path")));
                bean.setCover_path(cursor.getString(cursor
                        .getColumnIndex("cover_path")));
                bean.setTeacher_name(cursor.getString(cursor
                        .getColumnIndex("teacher_name")));
                bean.setTitle(cursor.getString(cursor
                        .getColumnIndex("title")));
                bean.setGrade_id(cursor.getString(cursor
                        .getColumnIndex("grade_id")));
                bean.setClass_id(cursor.getString(cursor
                        .getColumnIndex("class_id")));
                bean.setLesson_id(cursor.getString(cursor
                        .getColumnIndex("lesson_id")));
                bean.setContent_text(cursor.getString(cursor
                        .getColumnIndex("content")));
                // seek is converted the same way as in selete and fails the same way on NULL.
                bean.setSeek(Integer.valueOf(cursor.getString(cursor
                        .getColumnIndex("seek"))));
                bean.setRandom(cursor.getString(cursor
                        .getColumnIndex("random")));

                bean.setGrade_name(cursor.getString(cursor
                        .getColumnIndex("grade_name")));

                bean.setLesson_name(cursor.getString(cursor
                        .getColumnIndex("lesson_name")));

                data.add(bean);
            }
        }
        // 关闭Cursor
        cursor.close();
        // 关闭数据库
        sqLiteDatabase.close();

        // Each call builds a new list that the caller owns.
        return data;
    }

    /**
     * 更新数据
     */
    public void update(LessonFileModel lessonFileModel) {
        // Unlike the other methods, this one works on the helper it is called on rather than the
        // shared instance.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Every column except _id is overwritten from the model. A null String getter writes NULL
        // into its column, so the model must be fully filled before it is passed in.
        cv.put("name", lessonFileModel.getName());
        cv.put("size", lessonFileModel.getSize());
        cv.put("duration", lessonFileModel.getDuration());
        cv.put("native_path", lessonFileModel.getNative_path());

        cv.put("service_path", lessonFileModel.getService_path());
        cv.put("iphone_path", lessonFileModel.getIphone_path());
        cv.put("cover_path", lessonFileModel.getCover_path());
        cv.put("play_path", lessonFileModel.getPlay_path());

        cv.put("type", lessonFileModel.getType());
        cv.put("state", lessonFileModel.getState());
        cv.put("teacher_name", lessonFileModel.getTeacher_name());
        cv.put("title", lessonFileModel.getTitle());


        cv.put("grade_id", lessonFileModel.getGrade_id());
        cv.put("class_id", lessonFileModel.getClass_id());
        cv.put("lesson_id", lessonFileModel.getLesson_id());
        cv.put("content", lessonFileModel.getContent_text());
        cv.put("grade_name", lessonFileModel.getGrade_name());
        cv.put("lesson_name", lessonFileModel.getLesson_name());

        cv.put("seek", lessonFileModel.getSeek());
        cv.put("random", lessonFileModel.getRandom());
        cv.put("grade_name", lessonFileModel.getGrade_name());

        String[] args = {lessonFileModel.getName()};// 条件值
        // The row is found by name. If no row has that name, nothing changes and nothing is
        // inserted, so add must have run for that name first.
        db.update(TABLE_SPEAKING, cv, "name=?", args);
    }


}
