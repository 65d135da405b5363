/*
 * Chooser for the edu.chooseStudents channel. parseResult re-serializes the onOk JSON and parses
 * it through StudentResultType, a TypeReference that keeps the Student element type, then casts to
 * the caller's type parameter.
 */
package taurus

import com.alibaba.android.dingtalkim.setting.addmember.familyschool.models.ConfirmResult
import com.alibaba.android.dingtalkim.setting.addmember.familyschool.models.student.Student
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference

class StudentChooser : FamilySchoolChooser() {
    override fun getNamespace(): String {
        return "edu.chooseStudents"
    }

    override fun <Any> parseResult(json: JSON?): ConfirmResult<Any> {
        return JsonUtils.parseTypedObject<ConfirmResult<Student>>(JsonUtils.toJsonString(json), StudentResultType()) as ConfirmResult<Any>
    }

    class StudentResultType : TypeReference<ConfirmResult<Student>>()
}
