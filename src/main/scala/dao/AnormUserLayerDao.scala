/*
 * Reads and writes rows of the utilisateurs_carto table through Anorm; each row ties a theme, a
 * layer and a login to ten visibility flags. assignThemeToUsers runs several statements inside one
 * transaction, and every other method runs a single statement on a connection borrowed from the
 * injected Play Database. Lookups with optional keys branch on Some/None, so a missing key is
 * matched with `is null`. Selects map rows through UserLayer.parser, and writes return the JDBC
 * update count. No state is kept between calls except in the database.
 */
package dao

import javax.inject.Inject

import anorm._
import dao.itf.UserLayerDao
import model.UserLayer
import play.api.db.Database

class AnormUserLayerDao @Inject() (database: Database) extends UserLayerDao {

  /**
   * Returns every row with no filter; an empty table gives an empty Seq.
   */
  override def getUserLayers(): Seq[UserLayer] = database.withConnection {
    implicit c =>
      SQL"""SELECT * FROM utilisateurs_carto""".as(UserLayer.parser.*)
  }

  /**
   * A None bound as a parameter would produce `idtheme = NULL`, which SQL never treats as true, so
   * the None case is written as `is null`. In the Some case the Option itself is interpolated and
   * Anorm binds its content.
   */
  override def getUserLayerByTheme(idTheme: Option[Int]): Seq[UserLayer] = idTheme match {
    case Some(_) => database.withConnection {
      implicit c =>
        SQL"""SELECT * FROM utilisateurs_carto where idtheme = $idTheme""".as(UserLayer.parser.*)
    }
    case None => database.withConnection {
      implicit c =>
        SQL"""SELECT * FROM utilisateurs_carto where idtheme is null""".as(UserLayer.parser.*)
    }
  }

  /**
   * Only the ten flags are rewritten; theme, layer and login serve as the match key and stay
   * unchanged. Returns the number of rows changed, which is 0 when no row has that key.
   */
  override def updateUserLayer(userLayer: UserLayer): Int = database.withConnection {
    implicit c =>
      SQL"""UPDATE utilisateurs_carto
                  set visible = ${userLayer.visibility},
                      visiblepiezo = ${userLayer.piezometry},
                      visiblehydro = ${userLayer.hydrometry},
                      visiblequalito = ${userLayer.quality},
                      visiblepluvio = ${userLayer.pluviometry},
                      visibleaccueil = ${userLayer.homePage},
                      visiblereferentiels = ${userLayer.referencials},
                      visibleunitesprod = ${userLayer.productionUnit},
                      visibleunitesdistrib = ${userLayer.distributionUnit},
                      visibleinstallation = ${userLayer.installation}
                  where idTheme = ${userLayer.themeId}
                  and idCouche = ${userLayer.layerId}
                  and login = ${userLayer.login}""".executeUpdate()
  }

  /**
   * Columns are named explicitly, so the values follow this list rather than the table's column
   * order. Returns the insert count, normally 1.
   */
  override def createUserLayer(userLayer: UserLayer): Int = database.withConnection {
    implicit c =>
      SQL"""INSERT INTO utilisateurs_carto(idtheme, idcouche, visible, visiblepiezo, visiblehydro, visiblequalito,
                   visiblepluvio, visibleaccueil, visiblereferentiels, visibleunitesprod, visibleunitesdistrib,
                   visibleinstallation, login) VALUES (${userLayer.themeId}, ${userLayer.layerId},
                ${userLayer.visibility}, ${userLayer.piezometry}, ${userLayer.hydrometry},
                ${userLayer.quality}, ${userLayer.pluviometry}, ${userLayer.homePage}, ${userLayer.referencials},
                ${userLayer.productionUnit}, ${userLayer.distributionUnit}, ${userLayer.installation},
                ${userLayer.login})""".executeUpdate()
  }

  /**
   * The transaction makes the delete and the re-inserts succeed or fail together, so a failed
   * insert does not leave the theme stripped of its users. Rows with a null login are kept. The
   * result means different things in each branch. With 2 users and 3 linked layers, it returns 6
   * inserted rows. With no users, it returns the number of rows deleted.
   */
  override def assignThemeToUsers(users: Seq[String], themeId: Int): Int = database.withTransaction {
    implicit c =>
      val res = SQL"""DELETE FROM utilisateurs_carto WHERE idtheme = $themeId AND login IS NOT NULL""".executeUpdate()
      if (users.size > 0) {
        // Layers come from carto_couches_liens for this theme. If there are none, the loop inserts
        // nothing and the method returns 0, even though rows may have been deleted.
        val layersId = SQL"""SELECT idcouche FROM carto_couches_liens WHERE idtheme = $themeId""".as(anorm.SqlParser.int("idcouche").*)
        // one row per user and layer of the theme, every flag set to visible
        val inserted = for {
          user <- users
          layerId <- layersId
        } yield SQL"""INSERT INTO utilisateurs_carto VALUES ($themeId, $layerId, true, true, true, true, true, true, true, true, true, true, $user)""".executeUpdate()
        inserted.sum
      } else {
        res
      }
  }

  /**
   * Deletes by the same three-key match as updateUserLayer and returns how many rows were removed,
   * which is 0 if none matched.
   */
  override def deleteUserLayer(userLayer: UserLayer): Int = database.withConnection {
    implicit c =>
      SQL"""DELETE FROM utilisateurs_carto where idTheme = ${userLayer.themeId}
                  and idCouche = ${userLayer.layerId}
                  and login = ${userLayer.login}""".executeUpdate()
  }

  /**
   * Same null handling as getUserLayerByTheme, applied to idcouche.
   */
  override def getUserLayerByLayer(idLayer: Option[Int]): Seq[UserLayer] = idLayer match {
    case Some(_) => database.withConnection {
      implicit c =>
        SQL"""SELECT * FROM utilisateurs_carto where idcouche = $idLayer""".as(UserLayer.parser.*)
    }
    case None => database.withConnection {
      implicit c =>
        SQL"""SELECT * FROM utilisateurs_carto where idcouche is null""".as(UserLayer.parser.*)
    }
  }

  /**
   * Each key is handled separately, which gives four query variants; a None key becomes `is null`.
   * For example, (Some(5), None) returns the rows for layer 5 whose login is null.
   */
  override def getUserLayerByLayerAndUser(idLayer: Option[Int], login: Option[String]): Seq[UserLayer] = idLayer match {
    case Some(_) => login match {
      case Some(_) => database.withConnection {
        implicit c =>
          SQL"""SELECT * FROM utilisateurs_carto where idcouche = $idLayer
                                 and login = $login
                               """.as(UserLayer.parser.*)
      }
      case None => database.withConnection {
        implicit c =>
          SQL"""SELECT * FROM utilisateurs_carto where idcouche = $idLayer
                                 and login is null
                               """.as(UserLayer.parser.*)
      }
    }
    case None => login match {
      case Some(_) => database.withConnection {
        implicit c =>
          SQL"""SELECT * FROM utilisateurs_carto where idcouche is null
                                 and login = $login
                               """.as(UserLayer.parser.*)
      }
      case None => database.withConnection {
        implicit c =>
          SQL"""SELECT * FROM utilisateurs_carto where idcouche is null
                                 and login is null
                               """.as(UserLayer.parser.*)
      }
    }
  }

  /**
   * Mirrors getUserLayerByLayerAndUser, with idtheme in place of idcouche.
   */
  override def getUserLayerByThemeAndUser(idTheme: Option[Int], login: Option[String]): Seq[UserLayer] = idTheme match {
    case Some(_) => login match {
      case Some(_) => database.withConnection {
        implicit c =>
          SQL"""SELECT * FROM utilisateurs_carto where idtheme = $idTheme
                                 and login = $login
                               """.as(UserLayer.parser.*)
      }
      case None => database.withConnection {
        implicit c =>
          SQL"""SELECT * FROM utilisateurs_carto where idtheme = $idTheme
                                 and login is null
                               """.as(UserLayer.parser.*)
      }
    }
    case None => login match {
      case Some(_) => database.withConnection {
        implicit c =>
          SQL"""SELECT * FROM utilisateurs_carto where idtheme is null
                                 and login = $login
                               """.as(UserLayer.parser.*)
      }
      case None => database.withConnection {
        implicit c =>
          SQL"""SELECT * FROM utilisateurs_carto where idtheme is null
                                 and login is null
                               """.as(UserLayer.parser.*)
      }
    }
  }

  /**
   * Because login is a plain String, there is no null branch; a login with no rows yields an empty
   * Seq.
   */
  override def getUserLayersByUser(login: String): Seq[UserLayer] = database.withConnection {
    implicit c =>
      SQL"""SELECT * FROM utilisateurs_carto where login = $login
               """.as(UserLayer.parser.*)
  }

  /**
   * The three optional keys give eight variants, and each None becomes `is null`. singleOpt
   * returns None when no row matches. It raises an error when more than one row matches, so
   * callers rely on the three keys identifying at most one row.
   */
  override def getUserLayerByThemeAndLayerAndUser(idTheme: Option[Int], idLayer: Option[Int], login: Option[String]): Option[UserLayer] = idTheme match {
    case Some(_) => idLayer match {
      case Some(_) => login match {
        case Some(_) => database.withConnection {
          implicit c =>
            SQL"""SELECT * FROM utilisateurs_carto where idtheme = $idTheme
                                         and idcouche = $idLayer and login = $login
                                       """.as(UserLayer.parser.singleOpt)
        }
        case None => database.withConnection {
          implicit c =>
            SQL"""SELECT * FROM utilisateurs_carto where idtheme = $idTheme
                                          and idcouche = $idLayer and login is null
                                       """.as(UserLayer.parser.singleOpt)
        }
      }
      case None => login match {
        case Some(_) => database.withConnection {
          implicit c =>
            SQL"""SELECT * FROM utilisateurs_carto where idtheme = $idTheme
                                         and idcouche is null and login = $login
                                       """.as(UserLayer.parser.singleOpt)
        }
        case None => database.withConnection {
          implicit c =>
            SQL"""SELECT * FROM utilisateurs_carto where idtheme = $idTheme
                                         and idcouche is null and login is null
                                       """.as(UserLayer.parser.singleOpt)
        }
      }
    }
    // The idtheme-null half repeats the four layer/login combinations of the branch above.
    case None => idLayer match {
      case Some(_) => login match {
        case Some(_) => database.withConnection {
          implicit c =>
            SQL"""SELECT * FROM utilisateurs_carto where idtheme is null
                                         and idcouche = $idLayer and login = $login
                                       """.as(UserLayer.parser.singleOpt)
        }
        case None => database.withConnection {
          implicit c =>
            SQL"""SELECT * FROM utilisateurs_carto where idtheme is null
                                         and idcouche =$idLayer and login is null
                                       """.as(UserLayer.parser.singleOpt)
        }
      }
      case None => login match {
        case Some(_) => database.withConnection {
          implicit c =>
            SQL"""SELECT * FROM utilisateurs_carto where idtheme is null
                                         and idcouche is null and login = $login
                                       """.as(UserLayer.parser.singleOpt)
        }
        case None => database.withConnection {
          implicit c =>
            SQL"""SELECT * FROM utilisateurs_carto where idtheme is null
                                         and idcouche is null and login is null
                                       """.as(UserLayer.parser.singleOpt)
        }
      }
    }
  }
}
