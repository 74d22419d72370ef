package owvXceu107owvXceu828u107.sylaFen.sylaFen

/** Called once the privacy check has ended (StartActivity.checkPrivacy). */
fun interface g9zRJu103g9zRJu448u103 {
    fun `g9zRJăg9zRJшă`()
}
