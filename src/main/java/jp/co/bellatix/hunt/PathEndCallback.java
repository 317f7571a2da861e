/*
 * Runs after a chase segment finishes hiding: it clears the HP dirty flag and restores full HP
 * once no tail segment is shown.
 */
package jp.co.bellatix.hunt;

class PathEndCallback
    implements Runnable
{
    final HuntSilhouetteChase owner;

    PathEndCallback(HuntSilhouetteChase owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.setHpDirty(false);

        // しっぽがすべて消えたら HP を戻す
        if (!owner.isDrawable())
        {
             owner.currentHp = owner.maxHp;
        }
    }
}
