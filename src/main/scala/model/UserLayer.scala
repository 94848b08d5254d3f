/*
 * Maps one per-login theme and layer settings record between database rows and JSON. The row
 * parser reads named columns and builds the case class from them. The Reads and Writes convert the
 * whole record to and from JSON under the case class field names. The smaller readers pull only a
 * few keys, such as ids, "user" or "logins", out of a request body. Most values are optional, so
 * NULL or missing data becomes None, except in the readers that use read instead of readNullable.
 */
package model

import anorm.{RowParser, SqlParser, ~}
import ai.x.play.json.Jsonx
import play.api.libs.json.{JsPath, Reads, Writes}
import play.api.libs.functional.syntax._

/**
 * All thirteen fields are Option, so partial records can be built. Field order must match both the
 * parser's map and the Reads, because each passes its values to apply by position.
 */
case class UserLayer (
  themeId: Option[Int],
  layerId: Option[Int],
  visibility: Option[Boolean],
  piezometry: Option[Boolean],
  hydrometry: Option[Boolean],
  quality: Option[Boolean],
  pluviometry: Option[Boolean],
  homePage: Option[Boolean],
  referencials: Option[Boolean],
  productionUnit: Option[Boolean],
  distributionUnit: Option[Boolean],
  installation: Option[Boolean],
  login: Option[String])
  
object UserLayer {
  // Database column names differ from the JSON field names
  implicit val parser: RowParser[UserLayer] = {
    // Each get reads one column by name, and the Option type turns SQL NULL into None. A column
    // missing from the result set still fails the row.
    SqlParser.get[Option[Int]]("idtheme") ~
    SqlParser.get[Option[Int]]("idcouche") ~
    SqlParser.get[Option[Boolean]]("visible") ~
    SqlParser.get[Option[Boolean]]("visiblepiezo") ~
    SqlParser.get[Option[Boolean]]("visiblehydro") ~
    SqlParser.get[Option[Boolean]]("visiblequalito") ~
    SqlParser.get[Option[Boolean]]("visiblepluvio") ~
    SqlParser.get[Option[Boolean]]("visibleaccueil") ~
    SqlParser.get[Option[Boolean]]("visiblereferentiels") ~
    SqlParser.get[Option[Boolean]]("visibleunitesprod") ~
    SqlParser.get[Option[Boolean]]("visibleunitesdistrib") ~
    SqlParser.get[Option[Boolean]]("visibleinstallation") ~
    SqlParser.get[Option[String]]("login") map {
      // The pattern takes apart the left-nested ~ chain in column order, so a new column must be
      // added both to the chain and to this pattern.
      case themeId ~ layerId ~ visibility ~ piezometry ~ hydrometry ~ quality ~ pluviometry ~ homePage ~ referencials ~ productionUnit ~ distributionUnit ~ installation ~ login => UserLayer(themeId, layerId, visibility, piezometry, hydrometry, quality, pluviometry, homePage, referencials, productionUnit, distributionUnit, installation, login)
    }
  }
  
  /**
   * Only the writing side of the derived format is kept; reading is done by the explicit Reads
   * below.
   */
  implicit val userLayerWrites: Writes[UserLayer] = Jsonx.formatCaseClassUseDefaults[UserLayer]
  
  /**
   * readNullable gives None for a missing key or JSON null, so {} reads as a UserLayer with every
   * field None.
   */
  implicit val userLayerReads: Reads[UserLayer] = (
    (JsPath \ "themeId").readNullable[Int] and
    (JsPath \ "layerId").readNullable[Int] and
    (JsPath \ "visibility").readNullable[Boolean] and
    (JsPath \ "piezometry").readNullable[Boolean] and
    (JsPath \ "hydrometry").readNullable[Boolean] and
    (JsPath \ "quality").readNullable[Boolean] and
    (JsPath \ "pluviometry").readNullable[Boolean] and
    (JsPath \ "homePage").readNullable[Boolean] and
    (JsPath \ "referencials").readNullable[Boolean] and
    (JsPath \ "productionUnit").readNullable[Boolean] and
    (JsPath \ "distributionUnit").readNullable[Boolean] and
    (JsPath \ "installation").readNullable[Boolean] and
    (JsPath \ "login").readNullable[String]
  )(UserLayer.apply _)
  
  val themeIdRead: Reads[Option[Int]] = (JsPath \ "themeId").readNullable[Int]
  
  val layerIdRead: Reads[Option[Int]] = (JsPath \ "layerId").readNullable[Int]
  
  /**
   * These readers take key "user", while the record itself uses "login". userLoginRead fails with
   * a JsError when "user" is absent.
   */
  val userRead: Reads[Option[String]] = (JsPath \ "user").readNullable[String]
  
  val userLoginRead: Reads[String] = (JsPath \ "user").read[String]
  
  val layerIdUserRead: Reads[(Option[Int], Option[String])] = (
    (JsPath \ "layerId").readNullable[Int] and
    (JsPath \ "user").readNullable[String]
  ).tupled
  
  val themeIdUserRead: Reads[(Option[Int], Option[String])] = (
    (JsPath \ "themeId").readNullable[Int] and
    (JsPath \ "user").readNullable[String]
  ).tupled
  
  /**
   * themeId and logins are required, so {"themeId":3,"logins":["a"]} reads as (3, Seq("a"), None),
   * while a body without themeId fails.
   */
  val themeIdUserLoginsRead: Reads[(Int, Seq[String], Option[String])] = (
    (JsPath \ "themeId").read[Int] and
    (JsPath \ "logins").read[Seq[String]] and
    (JsPath \ "login").readNullable[String]
  ).tupled
  
  val themeIdLayerIdUserRead: Reads[(Option[Int], Option[Int], Option[String])] = (
    (JsPath \ "themeId").readNullable[Int] and
    (JsPath \ "layerId").readNullable[Int] and
    (JsPath \ "user").readNullable[String]
  ).tupled
  
  /**
   * Unlike login in userLayerReads, this key is mandatory.
   */
  val loginRead: Reads[String] = (JsPath \ "login").read[String]
}
