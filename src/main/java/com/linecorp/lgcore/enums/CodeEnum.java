/*
 * Resolves raw codes back to enum constants for a fixed set of code-bearing enums. Each constant
 * pairs one enum class, which must implement WithCode, with the value returned when no code
 * matches. The static block builds one HashMap per enum from getCode() to constant. Each listed
 * enum's own static from delegates here, so a new enum needs both a constant and a put below.
 */
package com.linecorp.lgcore.enums;

import com.linecorp.game.commons.android.Log;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum CodeEnum {
  /**
   * Status.class resolves to the Status enum type, but a bare Status.UNKNOWN would resolve to this
   * CodeEnum constant, hence the fully qualified defaults.
   */
  Status(Status.class, com.linecorp.lgcore.enums.Status.UNKNOWN), 
  HttpStatus(HttpStatus.class, com.linecorp.lgcore.enums.HttpStatus.UNKNOWN), 
  RankingFactor(RankingFactor.class, com.linecorp.lgcore.enums.RankingFactor.UNKNOWN), 
  RankingFactorType(RankingFactorType.class, com.linecorp.lgcore.enums.RankingFactorType.UNKNOWN), 
  /**
   * The fallback need not be UNKNOWN: an unmatched LGNeloDebugLevel code yields DEBUG.
   */
  LGNeloDebugLevel(LGNeloDebugLevel.class, com.linecorp.lgcore.enums.LGNeloDebugLevel.DEBUG),
  LGSocialGraphStatus(LGSocialGraphStatus.class, com.linecorp.lgcore.enums.LGSocialGraphStatus.UNKNOWN),
  LGLoginType(LGLoginType.class, com.linecorp.lgcore.enums.LGLoginType.UNKNOWN),
  LGLitmusStatus(LGLitmusStatus.class, com.linecorp.lgcore.enums.LGLitmusStatus.UNKNOWN),
  LGLanCommand(LGLanCommand.class, com.linecorp.lgcore.enums.LGLanCommand.UNKNOWN),
  LGCoreCommand(LGCoreCommand.class, com.linecorp.lgcore.enums.LGCoreCommand.UNKNOWN),
  LGCoreErrorCode(LGCoreErrorCode.class, com.linecorp.lgcore.enums.LGCoreErrorCode.UNKNOWN),
  LGCoreErrorMsg(LGCoreErrorMsg.class, com.linecorp.lgcore.enums.LGCoreErrorMsg.UNKNOWN), 
  LGCoreActivityResult(LGCoreActivityResult.class, com.linecorp.lgcore.enums.LGCoreActivityResult.UNKNOWN), 
  LGCoreStatus(LGCoreStatus.class, com.linecorp.lgcore.enums.LGCoreStatus.UNKNOWN);

  private static final String TAG = "CodeEnum";
  /**
   * A constant without an entry here makes from throw NullPointerException on the chained get.
   */
  private static final Map<CodeEnum, Map<Object, Object>> codeenum_to_code2enum; 
  private final Class<? extends Enum<?>> klass;
  private final Enum<?> nullInstance;

  public interface WithCode<C> {
    public C getCode();
  }

  // Builds a lookup from each constant's code to the constant itself.
  private static <E extends Enum<E>, C> Map<Object, Object> fillin(Class<?> enum_klass) {
    // put overwrites, so if two constants shared a code the later one in declaration order would
    // win and the earlier could never be returned.
    Map<Object, Object> code_to_enum = new HashMap<Object, Object>();
    Class<E> klass = (Class<E>) enum_klass;
    for(Enum<?> value : EnumSet.allOf(klass)) {
      code_to_enum.put(((CodeEnum.WithCode<C>)value).getCode(), value);
      Log.d(TAG, enum_klass + "::" + ((CodeEnum.WithCode<C>)value).getCode() + "::" + value);
    }
    return code_to_enum;
  }

  static {
    codeenum_to_code2enum = new EnumMap<CodeEnum, Map<Object, Object>>(CodeEnum.class);
    codeenum_to_code2enum.put(Status, fillin(Status.klass));
    codeenum_to_code2enum.put(HttpStatus, fillin(HttpStatus.klass));
    codeenum_to_code2enum.put(RankingFactor, fillin(RankingFactor.klass));
    codeenum_to_code2enum.put(RankingFactorType, fillin(RankingFactorType.klass));
    codeenum_to_code2enum.put(LGNeloDebugLevel, fillin(LGNeloDebugLevel.klass));
    codeenum_to_code2enum.put(LGSocialGraphStatus, fillin(LGSocialGraphStatus.klass));
    codeenum_to_code2enum.put(LGLoginType, fillin(LGLoginType.klass));
    codeenum_to_code2enum.put(LGLitmusStatus, fillin(LGLitmusStatus.klass));
    codeenum_to_code2enum.put(LGLanCommand, fillin(LGLanCommand.klass));
    codeenum_to_code2enum.put(LGCoreCommand, fillin(LGCoreCommand.klass));
    codeenum_to_code2enum.put(LGCoreErrorCode, fillin(LGCoreErrorCode.klass));
    codeenum_to_code2enum.put(LGCoreErrorMsg, fillin(LGCoreErrorMsg.klass));
    codeenum_to_code2enum.put(LGCoreActivityResult, fillin(LGCoreActivityResult.klass));
    codeenum_to_code2enum.put(LGCoreStatus, fillin(LGCoreStatus.klass));
  }

  private CodeEnum(Class<? extends Enum<?>> klass, Enum<?> nullInstance) {
    this.klass = klass;
    this.nullInstance = nullInstance;
  }

  // Falls back to the type's default constant when the code is unknown.
  public <E extends Enum<E>, C> E from(C code) {
    // Example: CodeEnum.HttpStatus.from(200) finds OK, while 404, a null code or a Long 200L all
    // miss and return UNKNOWN. E is inferred at the call site, so a wrong expected type fails
    // there.
    E res = (E) codeenum_to_code2enum.get(this).get(code);
    if (res == null) {
      res = (E) nullInstance;
    }
    return res;
  }

}
