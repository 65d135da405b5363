/*
 * Holds public, mutable switches with fixed defaults plus an array of token strings. There is no
 * logic here, so callers read and change every value directly through the fields. The defaults are
 * mixed: among the lettered flags, A, D, F and R start off and the others start on. Every
 * group-management switch starts on.
 */
package taurus;

public class FeatureFlags3 {
    /**
     * Each flag is a plain field with no accessor. A change made through one reference is seen by
     * any code holding the same instance.
     */
    public boolean enableFlagA = false;
    public boolean enableFlagB = true;
    public boolean enableFlagC = true;
    public boolean enableFlagD = false;
    public boolean enableFlagE = true;
    public boolean enableFlagF = false;
    /**
     * Twenty opaque token strings kept in a public array. Nothing in this class reads them, and
     * callers may replace the array or any of its elements.
     */
    public String[] tokens = {
        "$iwHRA-gKAAvSAAQ8QAKjcG5nAwYE0QG4BdEBuAa8UKhd1MCQOsmMsnvp60sOgV8xNzVmNTIzZmExYgcACAAJoTA",
        "$iwHRA-gKAAvSAARNqgKjcG5nAwYE0QG4BdEBuAa8wsjcWDydkY60rfCL4Jk80F8xNzVmNTI0Yzg1ZQcACAAJoTA",
        "$iwHRA-gKAAvSAARDzwKjcG5nAwYE0QG4BdEBuAa8EDweRojOUXxGS8jsP2pvQV8xNzVmNTI1OGM2NwcACAAJoTA",
        "$iwHRA-gKAAvSAATcLwKjcG5nAwYE0QG4BdEBuAa8ULKUFPutrwCW0O-oQeCVwl8xNzVmNTI2NTM2NwcACAAJoTA",
        "$iwHRA-gKAAvSAAO0DQKjcG5nAwYE0QG4BdEBuAa8cnCnbNxSJemqTUrXkTpgK18xNzVmODA3MjUyMAcACAAJoTA",
        "$iwHRA-gKAAvSAAOBmgKjcG5nAwYE0QG4BdEBuAa8ZVejq93NjVB1LmwKMSq5il8xNzVmNTI3YjZhMwcACAAJoTA",
        "$iwHRA-gKAAvSAAMLFgKjcG5nAwYE0QG4BdEBuAa8TsxJDpKZM1Na85wDSktuCl8xNzVmNTI4NDFiNwcACAAJoTA",
        "$iwHRA-gKAAvSAASrrAKjcG5nAwYE0QG4BdEBuAa8Knpl44-Q-2ftq7ocOnkUDl8xNzVmNTI4ZTNjMAcACAAJoTA",
        "$iwHRA-gKAAvSAAYbugKjcG5nAwYE0QG4BdEBuAa8d8Y-Erb2mQPxFClLR-bChF8xNzVmNTI5N2VmMwcACAAJoTA",
        "$iwHRA-gKAAvSAARHyAKjcG5nAwYE0QG4BdEBuAa8i4q78ZmderPesKq3gBQlc18xNzVmNTI5ZjZkMAcACAAJoTA",
        "$iwHRA-gKAAvSAAc6GAKjcG5nAwYE0QG4BdEBuAa86vwD-kkNpei-a39m1WJbUV8xNzVmNTJhNjQzNQcACAAJoTA",
        "$iwHRA-gKAAvSAAT4PQKjcG5nAwYE0QG4BdEBuAa8-hi2NlfXaKNggsnjdxVquV8xNzVmNTJhZTA2MgcACAAJoTA",
        "$iwHRA-gKAAvSAASdtwKjcG5nAwYE0QG4BdEBuAa8sYfjOcy85gXrJpkuAFfsSV8xNzVmNTJiOWU2MAcACAAJoTA",
        "$iwHRA-gKAAvSAAPQOgKjcG5nAwYE0QG4BdEBuAa8MEDSYCsid0ESh_6FZ2mqq18xNzVmNTJjMGU0YwcACAAJoTA",
        "$iwHRA-gKAAvSAAYnPgKjcG5nAwYE0QG4BdEBuAa8pgRYZqfJPTur5-5bFpxCAV8xNzVmODA3NzBkMQcACAAJoTA",
        "$iwHRA-gKAAvSAASTgQKjcG5nAwYE0QG4BdEBuAa81ucI__Aw_X-Xk_CtEECjvV8xNzVmNTJlNjMwOAcACAAJoTA",
        "$iwHRA-gKAAvSAAKJoQKjcG5nAwYE0QG4BdEBuAa8I9q05ZGD2xxW0D4aF_Ge-18xNzVmNTJlY2I1OAcACAAJoTA",
        "$iwHRA-gKAAvSAAjo2AKjcG5nAwYE0QG4BdEBuAa8lMw4UcVO2Os8uUvH7upmXV8xNzVmNTJmNTA3NgcACAAJoTA",
        "$iwHRA-gKAAvSAAhy7gKjcG5nAwYE0QG4BdEBuAa8E4eiTzO0KfCVtPOk1OKT-F8xNzVmNTJmYTE4OQcACAAJoTA",
        "$iwHRA-gKAAvSAAPOPQKjcG5nAwYE0QG4BdEBuAa89nU5xNyQmonSJ1zsc6A12l8xNzVmNTJmZTQ2NAcACAAJoTA"
    };
    /**
     * Flags H through Q all default to on.
     */
    public boolean enableFlagH = true;
    public boolean enableFlagI = true;
    public boolean enableFlagJ = true;
    public boolean enableFlagK = true;
    public boolean enableFlagL = true;
    public boolean enableFlagM = true;
    public boolean enableFlagN = true;
    public boolean enableFlagO = true;
    public boolean enableFlagP = true;
    public boolean enableFlagQ = true;
    /**
     * The only lettered flag after the token array that defaults to off.
     */
    public boolean enableFlagR = false;
    /** The rows of the group management screen; each shows while its switch is on. */
    public boolean ownerModifyEnabled = true;
    /**
     * Like the owner-modify switch above it, every switch in this group defaults to on.
     */
    public boolean atAllRestrictedEnabled = true;
    public boolean onlyMasterValidateEnabled = true;
    public boolean showHistoryEnabled = true;
    public boolean readStatusEnabled = true;
    public boolean banWordsEnabled = true;
    public boolean transmitEnabled = true;
    public boolean groupSearchableEnabled = true;
    /** After only-owner editing is switched on, the owner is offered owner-only join approval. */
    public boolean autoJoinDialogEnabled = true;
}
