/*
 * Declares, as a Retrofit interface, the app's HTTP calls to its backend, so that a Retrofit
 * instance can generate an implementation that builds each request from the annotations and hands
 * the reply back as an RxJava 2 Observable. Request data travels as a serialized body map (@Body),
 * as values spliced into the URL (@Path), as form fields (@FieldMap) on the token calls, or as
 * multipart parts on the upload calls. No request is sent until its Observable is subscribed. How
 * body maps and replies are turned into bytes and objects depends on the converters registered on
 * the Retrofit instance, not on anything here.
 */
package com.ixvania.healthy.common

import com.ixvania.healthy.chat.entity.AddHealthChatTypeData
import com.ixvania.healthy.chat.entity.ChatDetailData
import com.ixvania.healthy.chat.entity.HealthChatListData
import com.ixvania.healthy.home.entity.ApplyLabourRecordsData
import com.ixvania.healthy.home.entity.AssociationDetailData
import com.ixvania.healthy.home.entity.BannerData
import com.ixvania.healthy.home.entity.DocschedulingData
import com.ixvania.healthy.home.entity.DoctorDetailData
import com.ixvania.healthy.home.entity.DoctorNumData
import com.ixvania.healthy.home.entity.DoctorsListData
import com.ixvania.healthy.home.entity.ExaminationHospitalData
import com.ixvania.healthy.home.entity.FoodListData
import com.ixvania.healthy.home.entity.HealthCareHospitalData
import com.ixvania.healthy.home.entity.HealthCourseWareData
import com.ixvania.healthy.home.entity.HealthCourseWareDetailData
import com.ixvania.healthy.home.entity.HealthyExerciseData
import com.ixvania.healthy.home.entity.HealthyExerciseDetailData
import com.ixvania.healthy.home.entity.HealthyExerciseListData
import com.ixvania.healthy.home.entity.HealthyProjectData
import com.ixvania.healthy.home.entity.HealthyProjectDetailData
import com.ixvania.healthy.home.entity.InsuranceDetailData
import com.ixvania.healthy.home.entity.InsuranceListData
import com.ixvania.healthy.home.entity.InsuranceRecordData
import com.ixvania.healthy.home.entity.LabourFrameworkData
import com.ixvania.healthy.home.entity.LabourListData
import com.ixvania.healthy.home.entity.LastVersionData
import com.ixvania.healthy.home.entity.LuckData
import com.ixvania.healthy.home.entity.MeAssociationDetailData
import com.ixvania.healthy.home.entity.MeMembershipData
import com.ixvania.healthy.home.entity.MedicalAssistanceApplyRecordData
import com.ixvania.healthy.home.entity.MedicalAssistanceApplyRecordDetailData
import com.ixvania.healthy.home.entity.MedicalAssistanceData
import com.ixvania.healthy.home.entity.MedicalAssistanceDetailData
import com.ixvania.healthy.home.entity.MedicalInstitutionsData
import com.ixvania.healthy.home.entity.MembershipAgreeAData
import com.ixvania.healthy.home.entity.MembershipData
import com.ixvania.healthy.home.entity.MembershipRecordsData
import com.ixvania.healthy.home.entity.NatureListData
import com.ixvania.healthy.home.entity.NoticeDetailData
import com.ixvania.healthy.home.entity.NoticeListData
import com.ixvania.healthy.home.entity.RegisteredDepartmentData
import com.ixvania.healthy.home.entity.RegistrationRecordHospitalData
import com.ixvania.healthy.home.entity.StaffConvalescenceDetailData
import com.ixvania.healthy.home.entity.StaffConvalescenceListData
import com.ixvania.healthy.home.entity.StaffConvalescenceNoticeDetailData
import com.ixvania.healthy.home.entity.StaffConvalescenceNoticeListData
import com.ixvania.healthy.journalism.entity.JournalismDetailData
import com.ixvania.healthy.journalism.entity.JournalismListData
import com.ixvania.healthy.journalism.entity.JournalismTypeData
import com.ixvania.healthy.me.entity.BookListData
import com.ixvania.healthy.me.entity.CancelActionData
import com.ixvania.healthy.me.entity.ExaminationFileData
import com.ixvania.healthy.me.entity.HealthChatEvaluateData
import com.ixvania.healthy.me.entity.IntegralDetailedData
import com.ixvania.healthy.me.entity.IntegralTaskData
import com.ixvania.healthy.me.entity.LuckRecordData
import com.ixvania.healthy.me.entity.MeActivityRankingListData
import com.ixvania.healthy.me.entity.MeExaminationDetailData
import com.ixvania.healthy.me.entity.MeExaminationListData
import com.ixvania.healthy.me.entity.MeInfoData
import com.ixvania.healthy.me.entity.MeIntegralData
import com.ixvania.healthy.me.entity.MeIntegralRankingData
import com.ixvania.healthy.me.entity.MeRegistrationRecordData
import com.ixvania.healthy.message.entity.MessageData
import com.ixvania.healthy.password.entity.GroupData
import com.ixvania.healthy.password.entity.ProvincesAndCityData
import com.ixvania.healthy.walk.entity.SelectTopData
import com.ixvania.healthy.walk.entity.TotalStepData
import com.ixvania.healthy.walk.entity.WalkDetailData
import com.ixvania.healthy.walk.entity.WalkLevelData
import com.ixvania.healthy.walk.entity.WalkLevelDetailData
import com.ixvania.healthy.walk.entity.WalkLevelProblemData
import com.ixvania.healthy.walk.entity.WalkPhotoMeListData
import com.ixvania.healthy.walk.entity.WalkRankingData

import io.reactivex.Observable

import java.util.concurrent.ConcurrentHashMap

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path

/**
 * Every path string lacks a leading slash, so Retrofit resolves it relative to the base URL rather
 * than against the host root; several methods share one path and differ only in the type the reply
 * is parsed into.
 */
interface API {

    /**
     * Takes no arguments, so Retrofit still sends the POST but with an empty body, and the reply
     * is parsed as an Int.
     */
    @POST("uaa/user/saveUserToken")
    fun saveUserToken(
    ): Observable<Int>

    /**
     * A ConcurrentHashMap rejects null keys and values, so here and in every other
     * ConcurrentHashMap parameter an absent optional field must be left out of the map; calling
     * put with null throws NullPointerException before any request is built.
     */
    @POST("mob/openApi/userRegister")
    fun register(@Body params: ConcurrentHashMap<String, Any>): Observable<Int>


    /**
     * Plain Map<String, String> bodies accept only text values, so unlike the
     * ConcurrentHashMap<String, Any> bodies, numbers or flags must be turned into strings by the
     * caller.
     */
    @POST("mob/sysUser/modifyPass")
    fun changePass(@Body params: Map<String, String>): Observable<Int>


    @POST("mob/perArticleGood/good")
    fun giveGood(@Body params: Map<String, String>): Observable<Int>

    @GET("mob/dictionary/getListByType/{type}")
    fun getListByType(@Path(value = "type", encoded = true) type: String): Observable<List<AddHealthChatTypeData>>

    @POST("mob/sysUser/updateSysUser")
    fun updateSysUser(@Body params: Map<String, String>): Observable<Int>

    /**
     * The paged-style calls declare BaseSizeData<T> as their reply type, and others declare a bare
     * List<T>. Which shape gets parsed is fixed by this declared return type alone.
     */
    @POST("mob/notice/selectList")
    fun getMessage(@Body params: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<MessageData>>

    @GET("mob/openApi/getGroups")
    fun getGroup(): Observable<List<GroupData>>

    @GET("mob/dictionary/getPerDictList")
    fun getPerDictList(): Observable<List<AddHealthChatTypeData>>

    /**
     * Despite the list-like path, the reply is parsed as a single LabourFrameworkData object and
     * not as a List.
     */
    @GET("mob/unionsMember/getListByParentId/{parentId}")
    fun getListByParentId(@Path(value = "parentId", encoded = true) parentId: String): Observable<LabourFrameworkData>

    /**
     * addBookList and getBookList send the same kind of map and parse the same
     * BaseSizeData<BookListData>, but they query different paths: sysUser/getList here and
     * contacts/getList below.
     */
    @POST("mob/sysUser/getList")
    fun addBookList(@Body params: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<BookListData>>

    @POST("mob/contacts/getList")
    fun getBookList(@Body params: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<BookListData>>

    @POST("mob/contacts/save")
    fun addContact(@Body params: Map<String, String>): Observable<Int>

    /**
     * Removal is requested with a GET whose only input is the id in the path. No body is sent, and
     * the reply is read as an Int.
     */
    @GET("mob/contacts/delete/{id}")
    fun delContact(@Path(value = "id", encoded = true) id: String): Observable<Int>

    @GET("aim/welcome/inform/list")
    fun getHomeNewsList(): Observable<List<NoticeListData>>

    @POST("mob/information/informationList")
    fun getHomeJournalismList(@Body params: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<JournalismListData>>

    @POST("mob/healthEducation/getList")
    fun getHealthCourseWare(@Body params: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<HealthCourseWareData>>

    @GET("mob/healthEducation/getById/{id}")
    fun getHealthCourseWareDetail(@Path(value = "id", encoded = true) id: String): Observable<HealthCourseWareDetailData>

    @POST("mob/perArticle/perSelList")
    fun getHealthChatList(@Body params: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<HealthChatListData>>

    @GET("mob/perArticle/perById/{id}")
    fun getChatDetail(@Path(value = "id", encoded = true) id: String): Observable<ChatDetailData>

    /**
     * Takes no id, unlike getChatDetail, yet parses into the same ChatDetailData type, read from
     * the perTemporary path.
     */
    @GET("mob/perArticle/perTemporary")
    fun queryChatDetail(): Observable<ChatDetailData>

    @GET("mob/perArticle/delete/{id}")
    fun delChatDetail(@Path(value = "id", encoded = true) id: String): Observable<Int>

    @POST("mob/perComment/perSelList")
    fun getHealthChatEvaluateList(@Body params: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<HealthChatEvaluateData>>

    @GET("mob/perComment/delete/{id}")
    fun delChatEvaluate(@Path(value = "id", encoded = true) id: String): Observable<Int>

    @POST("mob/perArticle/add")
    fun addHealthChat(@Body params: ConcurrentHashMap<String, Any>): Observable<Int>

    @POST("mob/perComment/add")
    fun addHealthChatComment(@Body params: ConcurrentHashMap<String, Any>): Observable<Int>

    /**
     * getJournalismList and getFoodList post to the same mob/information/getMyList path. Only the
     * declared item type differs, so the same reply is read as JournalismListData here and as
     * FoodListData in getFoodList.
     */
    @POST("mob/information/getMyList")
    fun getJournalismList(@Body params: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<JournalismListData>>

    /**
     * Shares mob/information/detail with getFoodDetail. The reply is parsed as
     * JournalismDetailData here and as FoodListData there.
     */
    @POST("mob/information/detail")
    fun getJournalismDetail(@Body params: ConcurrentHashMap<String, Any>): Observable<JournalismDetailData>

    @POST("mob/information/getMyList")
    fun getFoodList(@Body params: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<FoodListData>>

    @POST("mob/information/detail")
    fun getFoodDetail(@Body params: ConcurrentHashMap<String, Any>): Observable<FoodListData>

    /**
     * Watch history is parsed into the same JournalismListData item type as the news lists, but it
     * comes from the healthEducationHis path.
     */
    @POST("mob/healthEducationHis/getList")
    fun getWatchHistory(@Body params: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<JournalismListData>>

    @GET("mob/issue/typelist")
    fun getJournalismTypeList(): Observable<List<JournalismTypeData>>

    @GET("mob/integralUser/myIntegral")
    fun getMeIntegral(): Observable<MeIntegralData>

    @POST("mob/integralType/selectPerPage")
    fun getIntegralTaskList(@Body params: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<IntegralTaskData>>

    @POST("mob/integralRecord/selectPerPage")
    fun getIntegralDetailedList(@Body params: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<IntegralDetailedData>>

    @POST("mob/integralUser/integralRanking")
    fun getIntegralRanking(@Body params: ConcurrentHashMap<String, Any>): Observable<MeIntegralRankingData>

    @GET("mob/integralRecord/addIntegral")
    fun addIntegral(): Observable<Int>

    /**
     * Posts a string map and reads the whole reply as one String. How that String is produced from
     * the response depends on the registered converter.
     */
    @POST("mob/file/stream")
    fun getBannerFile(@Body params: Map<String, String>): Observable<String>

    @GET("mob/exercise/detail/{id}")
    fun getHealthyExerciseDetail(@Path(value = "id", encoded = true) id: String): Observable<HealthyExerciseDetailData>

    @GET("mob/appBanner/getlist")
    fun getBannerList(): Observable<List<BannerData>>

    @GET("mob/exercise/apply/{id}")
    fun getApplyHealthyExercise(@Path(value = "id", encoded = true) id: String): Observable<Int>

    /**
     * Kotlin resolves the two getHealthyExercise overloads by their arguments. Passing a map sends
     * this POST to exercise/list and yields a BaseSizeData; the no-argument form below sends a GET
     * to exercise/carousel and yields a plain List.
     */
    @POST("mob/exercise/list")
    fun getHealthyExercise(@Body params: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<HealthyExerciseListData>>

    @GET("mob/exercise/carousel")
    fun getHealthyExercise(): Observable<List<HealthyExerciseData>>

    /**
     * This GET with an id in the path is distinct from getMeActivityRankingList, which POSTs a
     * body to mob/exercise/ranking without any id segment.
     */
    @GET("mob/exercise/ranking/{id}")
    fun getRanking(@Path(value = "id", encoded = true) id: String): Observable<List<String>>

    /**
     * The Int is written into the path through its string form. Example: num 3 gives
     * mob/exercise/selectOne/3, and -1 gives mob/exercise/selectOne/-1.
     */
    @GET("mob/exercise/selectOne/{num}")
    fun upSetUp(@Path(value = "num", encoded = true) num: Int): Observable<String>

    @GET("mob/notice/isRead/{id}")
    fun getMessageDetail(@Path(value = "id", encoded = true) id: String): Observable<HealthyExerciseDetailData>

    @POST("mob/physical/getPhysicalRecordByUserId")
    fun getPhysicalRecordByUserId(@Body map: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<HealthyProjectData>>

    @POST("mob/physical/getPhysicalItemByRecordNo")
    fun getPhysicalItemByRecordNo(@Body params: ConcurrentHashMap<String, Any>): Observable<List<HealthyProjectDetailData>>

    /**
     * The placeholder is matched by the annotation value "HospitalId", which is case-sensitive,
     * not by the Kotlin parameter name id. Renaming the parameter is harmless, but renaming the
     * annotation value without changing the braces in the path makes Retrofit reject the method.
     */
    @GET("mob/medical/deplist/{HospitalId}")
    fun getRegisteredDepartmentList(@Path(value = "HospitalId", encoded = true) id: String): Observable<List<RegisteredDepartmentData>>

    @POST("mob/medicalhosp/list")
    fun getRegistrationRecordHospitalList(@Body map: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<RegistrationRecordHospitalData>>

    @POST("mob/medical/number")
    fun getDoctorNum(@Body params: Map<String, String>): Observable<List<DoctorNumData>>

    @POST("mob/medical/docscheduling")
    fun getdocscheduling(@Body params: Map<String, String>): Observable<List<DocschedulingData>>

    @GET("mob/medical/hospdetail/{HospitalId}")
    fun getHealthCareHospital(@Path(value = "HospitalId", encoded = true) id: String): Observable<HealthCareHospitalData>

    /**
     * Two placeholders are filled in order from their annotations. Example: HospitalId "h1" and
     * DocId "d2" give mob/medical/docdetail/h1/d2.
     */
    @GET("mob/medical/docdetail/{HospitalId}/{DocId}")
    fun getDoctorDetail(@Path(value = "HospitalId", encoded = true) HospitalId: String, @Path(value = "DocId", encoded = true) DocId: String): Observable<DoctorDetailData>

    /**
     * Although it takes a body map like the paged calls, the reply is parsed as a bare
     * List<DoctorsListData>, not a BaseSizeData.
     */
    @POST("mob/medical/doclist")
    fun getDoctorsList(@Body params: ConcurrentHashMap<String, Any>): Observable<List<DoctorsListData>>

    /**
     * Cancellation and registration submit (getMedicalRegistrationSubmit) both parse their reply
     * into CancelActionData.
     */
    @POST("mob/medical/cancellation")
    fun getCancelAction(@Body map: ConcurrentHashMap<String, Any>): Observable<CancelActionData>

    @POST("mob/medicalOrder/getListByUid")
    fun getRegistrationRecord(@Body map: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<MeRegistrationRecordData>>

    @POST("mob/medical/register")
    fun getMedicalRegistrationSubmit(@Body map: ConcurrentHashMap<String, Any>): Observable<CancelActionData>

    @POST("mob/file/getFileUrl")
    fun getFileUrl(@Body params: Map<String, String>): Observable<String>

    @GET("mob/sysUser/selectOne")
    fun getUserInfo(): Observable<MeInfoData>

    @POST("mob/insuranceNotice/selectPage")
    fun getInsuranceList(@Body map: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<InsuranceListData>>

    /**
     * The parameter is named insuranceId, but the annotation value "id" is what binds it to the
     * {id} placeholder.
     */
    @GET("mob/insuranceNotice/byId/{id}")
    fun insuranceNotice(@Path(value = "id", encoded = true) insuranceId: String): Observable<InsuranceDetailData>

    @POST("mob/insuranceConfirm/affirm")
    fun insuranceConfirmSubmit(@Body map: ConcurrentHashMap<String, Any>): Observable<Int>

    @GET("mob/appVersion/getLastVersion")
    fun getLastVersion(): Observable<LastVersionData>

    @POST("mob/notice/getPlanList")
    fun getStaffConvalescenceNoticeList(@Body map: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<StaffConvalescenceNoticeListData>>

    @GET("mob/notice/select/{id}")
    fun getStaffConvalescenceNoticeDetail(@Path(value = "id", encoded = true) id: String): Observable<StaffConvalescenceNoticeDetailData>

    /**
     * Posts to mob/notice/update and reads the reply as an Int.
     */
    @POST("mob/notice/update")
    fun getStaffConvalescenceDetailApply(@Body params: Map<String, String>): Observable<Int>

    /**
     * Enrolment records here and ended records in getRecuperationRecords come from different paths
     * but parse into the same StaffConvalescenceNoticeListData item type as
     * getStaffConvalescenceNoticeList.
     */
    @POST("mob/notice/getEnrollList")
    fun getRecuperationApplyRecords(@Body map: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<StaffConvalescenceNoticeListData>>

    @POST("mob/notice/getEndList")
    fun getRecuperationRecords(@Body map: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<StaffConvalescenceNoticeListData>>

    @POST("mob/notice/addEnroll")
    fun postStaffConvalescenceApply(@Body map: ConcurrentHashMap<String, Any>): Observable<Int>

    @POST("mob/notice/addEvaluate")
    fun getStaffConvalescenceEvaluateSubmit(@Body map: ConcurrentHashMap<String, Any>): Observable<Int>

    @POST("mob/notice/luxian")
    fun getStaffConvalescenceList(@Body map: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<StaffConvalescenceListData>>

    @POST("mob/notice/luxianxq")
    fun getStaffConvalescenceDetail(@Body map: ConcurrentHashMap<String, Any>): Observable<StaffConvalescenceDetailData>

    @POST("mob/unions/selectList")
    fun getLabourList(@Body params: Map<String, String>): Observable<List<LabourListData>>

    @POST("mob/unions/apply")
    fun applyLabourSubmit(@Body params: Map<String, String>): Observable<Int>

    @POST("mob/unions/applyUpdate")
    fun applyUpdate(@Body params: Map<String, String>): Observable<Int>

    /**
     * Shares mob/unions/getRecordList with getApplyMembershipRecordsList. The reply is read as
     * ApplyLabourRecordsData items here and as MembershipRecordsData items there.
     */
    @POST("mob/unions/getRecordList")
    fun getRecordList(@Body map: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<ApplyLabourRecordsData>>

    @GET("mob/healthWalkathon/selectTop")
    fun selectTop(): Observable<SelectTopData>

    @GET("mob/healthWalkathon/totalStep")
    fun totalStep(): Observable<TotalStepData>

    /**
     * The ranking reply is parsed as one WalkRankingData object, not as a list or a BaseSizeData.
     */
    @POST("mob/healthWalkathon/selectRanking")
    fun getWalkRankingList(@Body map: ConcurrentHashMap<String, Any>): Observable<WalkRankingData>

    @POST("mob/CheckPoint/selectCheckPoint")
    fun getWalkLevel(@Body map: ConcurrentHashMap<String, Any>): Observable<List<WalkLevelData>>

    @GET("mob/healthWalkathon/getWalkathon")
    fun getWalkDetail(): Observable<WalkDetailData>

    /**
     * A GET keyed only by the id in the path; no body map is sent.
     */
    @GET("mob/design/unlock/{id}")
    fun getWalkLevelDetail(@Path(value = "id", encoded = true) id: String): Observable<WalkLevelDetailData>

    @POST("mob/healthWalkathonExam/selectQu")
    fun getWalkLevelProblem(@Body params: ConcurrentHashMap<String, Any>): Observable<List<WalkLevelProblemData>>

    @POST("mob/healthWalkathonExam/add")
    fun getWalkLevelAnswer(@Body map: ConcurrentHashMap<String, Any>): Observable<Int>

    @POST("mob/walkathonPhoto/add")
    fun addWalkPhoto(@Body map: ConcurrentHashMap<String, Any>): Observable<Int>

    @POST("mob/walkathonPhoto/getPageList")
    fun getWalkPhotoList(@Body map: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<WalkPhotoMeListData>>

    /**
     * Removal is requested by GET with the photo id in the path, and the reply is read as an Int.
     */
    @GET("mob/walkathonPhoto/delById/{id}")
    fun delWalkPhoto(@Path(value = "id", encoded = true) id: String): Observable<Int>

    @POST("mob/exercise/ranking")
    fun getMeActivityRankingList(@Body params: ConcurrentHashMap<String, Any>): Observable<MeActivityRankingListData>

    @POST("mob/enr/plan")
    fun getNoticeList(@Body params: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<NoticeListData>>

    @GET("mob/checkupplan/noticeDetail/{id}")
    fun getNoticeDetail(@Path(value = "id", encoded = true) id: String): Observable<NoticeDetailData>

    /**
     * The Kotlin parameter enrId fills the {id} placeholder because the binding comes from the
     * annotation value.
     */
    @GET("mob/enr/mich/{id}")
    fun getMedicalInstitutions(@Path(value = "id", encoded = true) enrId: String): Observable<List<MedicalInstitutionsData>>

    @GET("mob/enr/repeal/{id}")
    fun getExaminationClean(@Path(value = "id", encoded = true) id: String): Observable<Int>

    @GET("mob/enr/detail/{id}")
    fun getExaminationHospital(@Path(value = "id", encoded = true) id: String): Observable<ExaminationHospitalData>

    /**
     * This is the only method with a fixed header. The stated Content-Type replaces whatever media
     * type the converter would give the serialized map.
     */
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("mob/enr/insusEnr")
    fun getExaminationSubmit(@Body params: ConcurrentHashMap<String, Any>): Observable<Int>

    /**
     * The {planId} placeholder must keep the same spelling and case as the annotation value.
     */
    @GET("mob/file/result/{planId}")
    fun getExaminationFile(@Path(value = "planId", encoded = true) planId: String): Observable<List<ExaminationFileData>>

    @POST("mob/enr/myenr")
    fun getMeExaminationList(@Body params: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<MeExaminationListData>>

    @GET("mob/enr/enrDetail/{id}")
    fun getMeExaminationDetail(@Path(value = "id", encoded = true) id: String): Observable<MeExaminationDetailData>

    @GET("mob/association/selectRule/{id}")
    fun getSelectRule(@Path(value = "id", encoded = true) id: String): Observable<MembershipAgreeAData>

    @POST("mob/association/perAssoc")
    fun getApplyMembershipList(@Body params: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<MembershipData>>

    /**
     * getUnitList, getGroup and selectUnionsList all parse into List<GroupData>, each read from
     * its own path.
     */
    @GET("mob/sysGroup/getUnitList")
    fun getUnitList(): Observable<List<GroupData>>

    @POST("mob/association/add")
    fun submitAssociation(@Body params: ConcurrentHashMap<String, Any>): Observable<Int>

    @POST("mob/unions/getRecordList")
    fun getApplyMembershipRecordsList(@Body params: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<MembershipRecordsData>>

    @Multipart
    @POST("mob/file/upload")
    fun upload(@Part part: MultipartBody.Part): Observable<String>

    /**
     * Each list element is added as a separate part, in list order. An empty list gives a
     * multipart body with no parts, which OkHttp refuses to build, so the call fails before
     * anything is sent.
     */
    @Multipart
    @POST("mob/file/uploads")
    fun uploads(@Part files: List<MultipartBody.Part>): Observable<String>

    /**
     * Uses the same mob/file/upload path as upload, but each map entry is sent as a part named by
     * its key, and the reply is parsed as List<String> instead of a single String.
     */
    @Multipart
    @POST("mob/file/upload")
    fun upImage(@PartMap params: ConcurrentHashMap<String, Any>): Observable<List<String>>

    @POST("mob/association/myasso")
    fun getMeMembershipList(@Body params: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<MeMembershipData>>

    @POST("mob/assQuit/quit")
    fun getMeAssociationBack(@Body params: ConcurrentHashMap<String, Any>): Observable<Int>

    @GET("mob/association/edit/{id}")
    fun getAssociationDetails(@Path(value = "id", encoded = true) id: String): Observable<AssociationDetailData>

    /**
     * selectOrgList returns a plain list keyed by association id, while selectUserByAssId posts a
     * body map and returns a BaseSizeData. Both parse into MeAssociationDetailData.
     */
    @GET("mob/assOrg/selectOrgList/{assId}")
    fun selectOrgList(@Path(value = "assId", encoded = true) assId: String): Observable<List<MeAssociationDetailData>>

    @POST("mob/assOrg/selectUsers")
    fun selectUserByAssId(@Body params: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<MeAssociationDetailData>>

    /**
     * A GET with no arguments whose reply is taken as a single String.
     */
    @GET("mob/sysUser/modifyPhoto")
    fun modifyPhoto(): Observable<String>

    @POST("mob/appBanner/addAppFeedBack")
    fun addAppFeedBack(@Body params: Map<String, String>): Observable<Int>

    @POST("mob/healthServiceApply/doApply")
    fun healthServiceApply(@Body params: Map<String, String>): Observable<Int>

    /**
     * cureOrder, getDoctorUrl and getIndexUrl each take no arguments and read their reply as one
     * String.
     */
    @GET("mob/haodfUrl/cureOrder")
    fun cureOrder(): Observable<String>

    @GET("mob/healthServiceApply/healthService")
    fun getDoctorUrl(): Observable<String>

    @POST("mob/sysUser/updPhoneNum")
    fun updPhoneNum(@Body params: Map<String, String>): Observable<Int>

    @POST("mob/helpplan/list")
    fun getMedicalAssistanceList(@Body params: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<MedicalAssistanceData>>

    @POST("mob/helpapply/addsave")
    fun addMedicalAssistance(@Body params: ConcurrentHashMap<String, Any>): Observable<Int>

    @GET("mob/helpplan/byid/{id}")
    fun getMedicalAssistanceDetail(@Path(value = "id", encoded = true) id: String): Observable<MedicalAssistanceDetailData>

    @POST("mob/helpapply/perlist")
    fun getMedicalAssistanceApplyRecord(@Body params: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<MedicalAssistanceApplyRecordData>>

    @GET("mob/helpapply/detail/{id}")
    fun getMedicalAssistanceApplyRecordDetail(@Path(value = "id", encoded = true) id: String): Observable<MedicalAssistanceApplyRecordDetailData>


    /**
     * The placeholder is spelled "parentcode" in lower case, and the annotation value must match
     * it exactly.
     */
    @GET("mob/medicalarea/list/{parentcode}")
    fun getProvincesAndCity(@Path(value = "parentcode", encoded = true) id: String): Observable<List<ProvincesAndCityData>>

    @GET("mob/medicalhosp/hostdic")
    fun getNatureList(): Observable<NatureListData>

    /**
     * A POST with no parameters, so it is sent with an empty body, and the reply is parsed as one
     * LuckData object.
     */
    @POST("mob/luckyDraw/getDrawDataByNow")
    fun getLuckList(): Observable<LuckData>

    @POST("mob/insurance/userInsuranceRecord")
    fun getInsuranceRecord(@Body params: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<InsuranceRecordData>>

    @POST("mob/luckyDraw/userLuckyRecord")
    fun getLuckRecord(@Body params: ConcurrentHashMap<String, Any>): Observable<BaseSizeData<LuckRecordData>>

    /**
     * Submits a draw with the caller's map and reads the reply as an Int.
     */
    @POST("mob/luckyDraw/userDraw")
    fun luckSubmit(@Body params: ConcurrentHashMap<String, Any>): Observable<Int>

    @GET("mob/mentality/getIndexUrl")
    fun getIndexUrl(): Observable<String>

    @GET("mob/unions/selectUnionsList")
    fun selectUnionsList(): Observable<List<GroupData>>


    /**
     * Holds the two host strings as compile-time constants. Both currently hold the same text.
     */
    companion object {

        // Ends in a slash, which Retrofit requires of a base URL. A relative path such as
        // mob/sysUser/selectOne is then appended directly after it.
        const val API_DEFAULT_HOST: String = "http://203.0.113.10:27017/"
        // Has the same value as API_DEFAULT_HOST but is a separate name, so the two can be changed
        // independently.
        const val API_LOAD_IMAGE: String = "http://203.0.113.10:27017/"

    }

    /**
     * refreshToken and login post to the same uaa/oauth/token path as form fields. Which operation
     * runs depends only on the entries the caller puts in the map. Retrofit URL-encodes each key
     * and value and throws IllegalArgumentException on a null key or value. The reply is read as a
     * raw String.
     */
    @FormUrlEncoded
    @POST("uaa/oauth/token")
    fun refreshToken(@FieldMap params:Map<String,String>):Observable<String>

    /**
     * Declared after the companion object, which is legal in Kotlin and does not change how
     * Retrofit builds the request. It sends the same form-encoded request shape as refreshToken.
     */
    @FormUrlEncoded
    @POST("uaa/oauth/token")
    fun login(@FieldMap params:Map<String,String>):Observable<String>

}
