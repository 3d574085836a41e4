/*
 * Robolectric tests of the class screens: listing a teacher's classes, adding a class through the
 * school, grade, class and lesson pickers, creating a school that goes to audit, and viewing and
 * deleting a class's lessons. The helpers model the picker chain: each picker is opened from the
 * add screen and a row is clicked. back() then hands the picker's result to the screen that opened
 * it, so pickers must be finished in reverse of the order they were stacked. Rows are compared as
 * flattened strings built by text() and rows().
 */
package com.yy.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.teacher.activity.AddSchoolActivity;
import com.yy.teacher.activity.ChooseCityActivity;
import com.yy.teacher.activity.ChooseClassActivity;
import com.yy.teacher.activity.ChooseGradeActivity;
import com.yy.teacher.activity.ChooseLessonActivity;
import com.yy.teacher.activity.ChooseProvinceActivity;
import com.yy.teacher.activity.ChooseSchoolActivity;
import com.yy.teacher.activity.ClassAddActivity;
import com.yy.teacher.activity.MainActivity;
import com.yy.teacher.activity.MyClassActivity;
import com.yy.teacher.activity.MyClassDetailActivity;
import com.yy.teacher.activity.MyLessonActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClassesTest {

    @Before
    public void setUp() {
        Screens.server();
    }

    /** Opens My classes from the 我 tab's 我的班级 item after signing in. */
    private static MyClassActivity openMyClasses(String user) {
        // Every account these tests use signs in with the same password.
        MainActivity main = Screens.signIn(user, "123456");
        main.findViewById(R.id.home_my_lesson).performClick();
        return Screens.next(main, MyClassActivity.class);
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void back(Activity from, Activity to) {
        // The message names the screen, so a picker that refused to close is easy to spot.
        assertTrue(from.getClass().getSimpleName() + " still open", from.isFinishing());
        // Robolectric needs results delivered by hand; the picker's launch intent is passed as the
        // request, together with its result code and data.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static void clickRow(ListView list, int position) {
        // The test waits for the adapter to hold the row, then scrolls the row into view.
        Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.setSelection(position);
        Screens.idleUntil(() -> list.getChildCount() > position - list.getFirstVisiblePosition());
        // The child index is relative to the first visible row: position 8 with row 5 at the top
        // is child 3. The id passed is the position itself.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    /** The visible texts of each row of a list, one string a row. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with getView(i, null, list), so rows off screen are included
            // and recycled views play no part.
            out.add(text(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    private static String text(View v) {
        StringBuilder sb = new StringBuilder();
        // Button and CheckBox are TextViews, so their labels count; a hidden view drops its whole
        // subtree.
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
            sb.append(((TextView) v).getText()).append(' ');
        } else if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i))).append(' ');
            }
        }
        // Texts are joined depth first and whitespace runs collapse to single spaces, so labels
        // such as 三年级 and 1班 read as "三年级 1班".
        return sb.toString().replaceAll("\\s+", " ").trim();
    }

    /**
     * Picks grade (flat row in the grouped list), class and lessons on the add screen; the lesson row
     * greyRow (-1: none) is one the class already has, shown grey once the server said so.
     */
    private static void pickGradeClassLessons(ClassAddActivity add, int gradeRow, int classRow, int greyRow, int... lessonRows) {
        ChooseLessonActivity lesson = openLessons(add, gradeRow, classRow);
        ListView lessons = lesson.findViewById(R.id.lv_choose_lesson);
        int grey = lesson.getResources().getColor(R.color.hint_text_color);
        // The grey colour on row greyRow shows the server's reply has been applied. With greyRow
        // -1 the child-count check always holds, so there is no wait.
        Screens.idleUntil(() -> lessons.getChildCount() > greyRow && (greyRow < 0
                || ((CheckBox) lessons.getChildAt(greyRow).findViewById(R.id.cb_item)).getCurrentTextColor() == grey));
        for (int row : lessonRows) {
            clickRow(lessons, row);
        }
        // The title bar's right menu confirms the picked lessons and finishes the picker.
        lesson.findViewById(R.id.title_right_menu_layout).performClick();
        back(lesson, add);
    }

    /** Chooses the first school that the add screen's school list shows. */
    private static void chooseFirstSchool(ClassAddActivity add) {
        add.findViewById(R.id.rl_school).performClick();
        ChooseSchoolActivity school = Screens.next(add, ChooseSchoolActivity.class);
        clickRow(school.findViewById(R.id.can_content_view), 0);
        back(school, add);
    }

    /** Picks grade (flat row in the grouped list) and class on the add screen, then opens its lesson list. */
    private static ChooseLessonActivity openLessons(ClassAddActivity add, int gradeRow, int classRow) {
        add.findViewById(R.id.rl_grade).performClick();
        ChooseGradeActivity grade = Screens.next(add, ChooseGradeActivity.class);
        ExpandableListView grades = grade.findViewById(R.id.lv_class_list);
        Screens.idleUntil(() -> grades.getChildCount() > gradeRow);
        // gradeRow is a flat position, so group headers count among the rows.
        shadowOf(grades).performItemClick(gradeRow);
        back(grade, add);
        // The grade result is handed back before the class picker opens, matching the order in
        // which the add screen checks its choices.
        add.findViewById(R.id.rl_class).performClick();
        ChooseClassActivity cls = Screens.next(add, ChooseClassActivity.class);
        clickRow(cls.findViewById(R.id.lv_class_list), classRow);
        back(cls, add);
        add.findViewById(R.id.rl_lesson).performClick();
        return Screens.next(add, ChooseLessonActivity.class);
    }

    @Test
    public void myClassesListsClassesWithAuditStates() {
        MyClassActivity my = openMyClasses("13800000001");
        ListView list = my.findViewById(R.id.lv_classlist);
        Screens.idleUntil(() -> list.getAdapter() != null);
        // A class still under audit carries its audit state as an extra label at the end of its
        // row.
        assertEquals("[三年级 1班 深圳市实验小学, 初一 1班 深圳中学, 四年级 1班 深圳市实验小学 班级审核中, "
                + "二年级 3班 深圳市南山区新建小学 学校审核中]", rows(list).toString());
    }

    @Test
    public void addClassByLocatedCitySearchGradeClassAndFreeLesson() {
        MyClassActivity my = openMyClasses("13800000003");
        ViewGroup hint = my.findViewById(R.id.hintView);
        // Child 1 of the hint view holds the message, and child 2 is the action that opens the add
        // screen.
        Screens.idleUntil(() -> "您还没有班级".contentEquals(((TextView) hint.getChildAt(1)).getText()));
        // The title's add icon stays hidden while the teacher has no classes, and becomes visible
        // once one is added, as checked at the end.
        assertEquals(View.GONE, my.findViewById(R.id.title_right_icon).getVisibility());
        hint.getChildAt(2).performClick();
        ClassAddActivity add = Screens.next(my, ClassAddActivity.class);

        add.findViewById(R.id.rl_school).performClick();
        ChooseSchoolActivity school = Screens.next(add, ChooseSchoolActivity.class);
        ListView schools = school.findViewById(R.id.can_content_view);
        // Before any search the picker lists two schools; the search text and editor action narrow
        // the list to one.
        Screens.idleUntil(() -> schools.getAdapter().getCount() == 2);
        assertEquals("[深圳市实验小学, 深圳中学]", rows(schools).toString());
        EditText search = school.findViewById(R.id.et_search_school);
        search.setText("实验");
        search.onEditorAction(4);
        Screens.idleUntil(() -> schools.getAdapter().getCount() == 1);
        clickRow(schools, 0);
        back(school, add);

        // 三年级 2班: 英语 is taken by 李老师 there, so it stays grey and unchecked; 物理 is picked.
        pickGradeClassLessons(add, 3, 1, 2, 2, 3);
        // Each choice is shown in its own row of the add screen once the pickers return.
        assertEquals("深圳市实验小学 三年级 2班 物理", ((TextView) add.findViewById(R.id.tv_set_child_school)).getText() + " "
                + ((TextView) add.findViewById(R.id.tv_set_child_grade)).getText() + " "
                + ((TextView) add.findViewById(R.id.tv_set_child_class)).getText() + " "
                + ((TextView) add.findViewById(R.id.tv_set_child_lesson)).getText());
        add.findViewById(R.id.switch_is_guide).performClick();
        add.findViewById(R.id.btn_confirm_add).performClick();
        Screens.idleUntil(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        back(add, my);
        ListView list = my.findViewById(R.id.lv_classlist);
        Screens.idleUntil(() -> list.getAdapter() != null);
        // The school was already listed, so the new class carries no audit label.
        assertEquals("[三年级 2班 深圳市实验小学]", rows(list).toString());
        assertEquals(View.VISIBLE, my.findViewById(R.id.title_right_icon).getVisibility());
    }

    @Test
    public void addUnlistedSchoolByProvinceAndCityGoesToAudit() {
        MyClassActivity my = openMyClasses("13800000001");
        // With classes present, the add screen is opened from the title bar's right menu instead
        // of from the hint.
        my.findViewById(R.id.title_right_menu_layout).performClick();
        ClassAddActivity add = Screens.next(my, ClassAddActivity.class);
        add.findViewById(R.id.rl_school).performClick();
        ChooseSchoolActivity school = Screens.next(add, ChooseSchoolActivity.class);
        school.findViewById(R.id.tv_school_add).performClick();
        AddSchoolActivity newSchool = Screens.next(school, AddSchoolActivity.class);
        newSchool.findViewById(R.id.rl_province).performClick();
        ChooseProvinceActivity province = Screens.next(newSchool, ChooseProvinceActivity.class);
        // Province row 2 opens the city picker directly, and results come back innermost first:
        // city to province, then province to the new-school form.
        clickRow(province.findViewById(R.id.lv_choose_province), 2);
        ChooseCityActivity city = Screens.next(province, ChooseCityActivity.class);
        clickRow(city.findViewById(R.id.lv_choose_city), 0);
        back(city, province);
        back(province, newSchool);
        assertEquals("湖南省 长沙市", ((TextView) newSchool.findViewById(R.id.tv_province_city)).getText().toString());
        ((EditText) newSchool.findViewById(R.id.et_school_name)).setText("长沙市新开小学");
        ((EditText) newSchool.findViewById(R.id.et_address)).setText("岳麓区1号");
        newSchool.findViewById(R.id.btn_confirm_add).performClick();
        back(newSchool, school);
        back(school, add);

        // Grade row 1, class row 4 and lesson row 0 are picked, with no grey row to wait for since
        // the school is new.
        pickGradeClassLessons(add, 1, 4, -1, 0);
        add.findViewById(R.id.btn_confirm_add).performClick();
        Screens.idleUntil(add::isFinishing);
        back(add, my);
        ListView list = my.findViewById(R.id.lv_classlist);
        // The new class is appended as the fifth row with the school-audit label.
        Screens.idleUntil(() -> list.getAdapter().getCount() == 5);
        assertEquals("一年级 5班 长沙市新开小学 学校审核中", rows(list).get(4));
    }

    @Test
    public void addClassMissingChoicesShowToasts() {
        MyClassActivity my = openMyClasses("13800000001");
        my.findViewById(R.id.title_right_menu_layout).performClick();
        ClassAddActivity add = Screens.next(my, ClassAddActivity.class);
        // With nothing chosen, confirming reports the missing class first. The grade and class
        // rows then refuse to open pickers, each toasting the earlier choice it lacks.
        add.findViewById(R.id.btn_confirm_add).performClick();
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.rl_grade).performClick();
        assertEquals("请选择学校", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.rl_class).performClick();
        assertEquals("请选择年级", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.rl_lesson).performClick();
        // The lesson picker opens without any earlier choice, but its confirm keeps it open until
        // a lesson is picked.
        ChooseLessonActivity lesson = Screens.next(add, ChooseLessonActivity.class);
        lesson.findViewById(R.id.title_right_menu_layout).performClick();
        assertEquals("请选择科目", ShadowToast.getTextOfLatestToast());
        assertFalse(lesson.isFinishing());

        add.findViewById(R.id.rl_school).performClick();
        ChooseSchoolActivity school = Screens.next(add, ChooseSchoolActivity.class);
        school.findViewById(R.id.tv_school_add).performClick();
        AddSchoolActivity newSchool = Screens.next(school, AddSchoolActivity.class);
        // The new-school form checks the school name first.
        newSchool.findViewById(R.id.btn_confirm_add).performClick();
        assertEquals("请填写学校名字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void classDetailShowsSchoolGradeClassLessonsAndPosition() {
        MyClassActivity my = openMyClasses("13800000001");
        clickRow(my.findViewById(R.id.lv_classlist), 0);
        MyClassDetailActivity detail = Screens.next(my, MyClassDetailActivity.class);
        String shown = text(detail.getWindow().getDecorView());
        // The whole window is flattened, so the detail screen's labels and values appear in layout
        // order.
        assertTrue(shown, shown.contains("学校 深圳市实验小学 年级 三年级 班级 1班 所授科目 语文 职位 班主任"));
    }

    @Test
    public void myLessonsListsSubjectsAndSwipeDeletesOne() {
        MyClassActivity my = openMyClasses("13800000001");
        clickRow(my.findViewById(R.id.lv_classlist), 0);
        MyClassDetailActivity detail = Screens.next(my, MyClassDetailActivity.class);
        detail.findViewById(R.id.item_lesson).performClick();
        MyLessonActivity lessons = Screens.next(detail, MyLessonActivity.class);
        ListView list = lessons.findViewById(R.id.lv_class_lesson_list);
        // Waiting for more than one child ensures row 1 is laid out before it is swiped.
        Screens.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 1);
        assertEquals("[1班 深圳市实验小学, 1班 深圳中学, 1班 深圳市实验小学]", rows(list).toString());

        Screens.swipeLeft(list, list.getChildAt(1));
        // After the swipe the row also shows its delete label. The delete action is the first
        // child of the row's second child, and it asks for confirmation, which the alert's
        // positive button accepts.
        assertEquals("1班 深圳中学 删除", text(list.getChildAt(1)));
        ((ViewGroup) ((ViewGroup) list.getChildAt(1)).getChildAt(1)).getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only the second row is removed, and the others keep their order.
        assertEquals("[1班 深圳市实验小学, 1班 深圳市实验小学]", rows(list).toString());

        // a subject added through the screen's own + is listed on return
        lessons.findViewById(R.id.title_right_menu_layout).performClick();
        ClassAddActivity add = Screens.next(lessons, ClassAddActivity.class);
        chooseFirstSchool(add);
        // Grade row 3 and class row 1, with row 2 grey, as in
        // addClassByLocatedCitySearchGradeClassAndFreeLesson; this time only row 3 is picked.
        pickGradeClassLessons(add, 3, 1, 2, 3);
        add.findViewById(R.id.btn_confirm_add).performClick();
        Screens.idleUntil(add::isFinishing);
        back(add, lessons);
        assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 3));
        // The added subject comes back as the third row.
        assertEquals("2班 深圳市实验小学", rows(list).get(2));
    }

    /** In landscape the lesson list scrolls: rows reused further down are not greyed like 语文 and 数学 of 三年级 1班. */
    @Test
    @Config(qualifiers = "land")
    public void scrolledLessonRowsAreGreyOnlyForTakenLessons() {
        MyClassActivity my = openMyClasses("13800000001");
        my.findViewById(R.id.title_right_menu_layout).performClick();
        ClassAddActivity add = Screens.next(my, ClassAddActivity.class);
        chooseFirstSchool(add);
        // School row 0, grade row 3 and class row 0 lead to the lesson list whose first rows are
        // taken.
        ListView lessons = openLessons(add, 3, 0).findViewById(R.id.lv_choose_lesson);
        int grey = lessons.getResources().getColor(R.color.hint_text_color);
        // Row 1 turning grey shows the taken lessons were marked before any scrolling.
        assertTrue(Screens.idleUntil(() -> lessons.getChildCount() > 1
                && ((CheckBox) lessons.getChildAt(1).findViewById(R.id.cb_item)).getCurrentTextColor() == grey));
        for (int i = 0; i < 3; i++) {
            // Scrolling three times by one row height pushes the first rows off screen, so their
            // views are reused for rows further down.
            lessons.scrollListBy(lessons.getChildAt(0).getHeight());
            Screens.idleUntil(() -> true);
        }
        // Pins the scroll, so the children checked below run up to position 8.
        assertEquals(8, lessons.getLastVisiblePosition());
        for (int i = 0; i < lessons.getChildCount(); i++) {
            CheckBox row = lessons.getChildAt(i).findViewById(R.id.cb_item);
            // Grey left over on a reused view fails here, with the row's label in the message.
            assertFalse(row.getText() + " is grey", row.getCurrentTextColor() == grey);
        }
    }
}
